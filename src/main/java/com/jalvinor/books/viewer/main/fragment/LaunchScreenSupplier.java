/*
 * Wraps a LaunchScreenCallback so the fragment's failure handlers can be run lazily: kind 0 routes
 * it to invokeLoadFailure and any other kind to invokeDrawFailure, returning whatever that helper
 * returns.
 */
package com.jalvinor.books.viewer.main.fragment;

import kotlin.jvm.functions.Function0;

public final class LaunchScreenSupplier implements Function0 {
    public final int kind;

    public final LaunchScreenCallback callback;

    public LaunchScreenSupplier(LaunchScreenCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LaunchScreenFragment.invokeLoadFailure(this.callback);
            default:
                return LaunchScreenFragment.invokeDrawFailure(this.callback);
        }
    }

}
