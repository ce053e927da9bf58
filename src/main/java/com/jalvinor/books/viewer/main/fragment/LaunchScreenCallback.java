/*
 * One Function0 class serving four launch-screen callbacks, chosen by kind and bound to one
 * fragment. Kinds 0 and 1 delegate to static helpers on the fragment and return their result; kind
 * 2 and every other kind start the title marketing hide timer and return Unit.
 */
package com.jalvinor.books.viewer.main.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LaunchScreenCallback implements Function0 {
    public final int kind;

    public final LaunchScreenFragment fragment;

    public LaunchScreenCallback(LaunchScreenFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LaunchScreenFragment.hideSplashWhenResumed(this.fragment);
            case 1:
                return LaunchScreenFragment.fallbackToDefaultSplash(this.fragment);
            case 2:
                this.fragment.startTitleMarketingHideTimer();
                return Unit.INSTANCE;
            default:
                this.fragment.startTitleMarketingHideTimer();
                return Unit.INSTANCE;
        }
    }

}
