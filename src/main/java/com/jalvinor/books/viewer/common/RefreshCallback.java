/*
 * Runnable that compares the current auth subject with one captured earlier. If they differ, it
 * clears the offerwall user id and resets FreeChargingStation.needsRefresh, so the next start
 * checks the terms again. It then posts a sticky EnabledFlag carrying whether the user changed,
 * and runs the optional callback.
 */
package com.jalvinor.books.viewer.common;

import com.jalvinor.books.rxbus.RxBus;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class RefreshCallback implements Runnable {
    public final Function0 callback;
    public final String previousValue;

    public RefreshCallback(final String previousValue, final Function0 callback) {
        this.previousValue = previousValue;
        this.callback = callback;
    }

    @Override
    public void run() {
        final String subject = AuthManager.INSTANCE.getSubject();
        // Objects.equals treats two nulls as equal, so staying signed out is not a change.
        final boolean userChanged = !Objects.equals(this.previousValue, subject);
        if (userChanged) {
            co.vellezo.offerwall.OfwSdkUtils.INSTANCE.setUserId(null);
            FreeChargingStation.needsRefresh = false;
        }
        RxBus.postSticky(new EnabledFlag(userChanged));
        final Function0 callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
