package com.jalvinor.books.viewer.bridge;

import com.facebook.react.bridge.LifecycleEventListener;

/**
 * Tracks whether the React host is running for {@link RNAppPushManagerModule}.
 */
public final class AppPushLifecycleListener implements LifecycleEventListener {
	@Override
	public final void onHostResume() {
		// isBeforeInitialization is cleared on every resume and set again on destroy; a pause
		// leaves it as it is.
		RNAppPushManagerModule.isBeforeInitialization = false;
	}
	@Override
	public final void onHostPause() {
	}
	@Override
	public final void onHostDestroy() {
		RNAppPushManagerModule.isBeforeInitialization = true;
	}
}
