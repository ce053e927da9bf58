/*
 * Activity listener that turns a new intent carrying one of three notification actions into a
 * "pushTouched" event. The event is emitted through the module's context with the intent's extras
 * and action packed by BundleMaps. Intents with no action or another action are ignored, and
 * repeats within 1500 ms of the last accepted one are dropped.
 */
package com.jalvinor.books.viewer.bridge;

import android.content.Intent;
import android.os.SystemClock;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.jalvinor.books.viewer.bridge.util.DeviceEventEmitterKt;

import kotlin.collections.ArraysKt;

public final class PushTouchListener extends BaseActivityEventListener {

    public final RNAppPushManagerModule manager;
    /**
     * Debounce window in milliseconds, measured on elapsedRealtime, which keeps counting through
     * sleep and ignores wall-clock changes.
     */
    public final int minIntervalMs = 1500;

    /**
     * Starts at 0, so the first touch passes unless the device has been up for less than 1.5 s.
     */
    public long lastTouchTime;

    public PushTouchListener(RNAppPushManagerModule manager) {
        this.manager = manager;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (!ArraysKt.contains(new String[]{"com.jalvinor.books.viewer.action.FCM_NOTIFICATION",
                "com.jalvinor.books.viewer.action.DOWNLOAD_NOTIFICATION",
                "com.jalvinor.books.viewer.action.ACTION_APP_UPDATE_NOTIFICATION"}, action)) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        long diff = now - lastTouchTime;
        // 최소 간격 내의 반복 터치는 무시함.
        if (diff < minIntervalMs) {
            return;
        }
        // Only accepted touches restart the window. With the last accepted touch at 10000 ms, a
        // touch at 11000 is dropped without moving it, and one at 11600 is sent.
        lastTouchTime = SystemClock.elapsedRealtime();

        DeviceEventEmitterKt.emitMap(
                manager.getContext(),
                "pushTouched",
                BundleMaps.INSTANCE.createIdDataMap(intent.getExtras(), intent.getAction())
        );
    }
}
