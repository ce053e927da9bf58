/*
 * Runs one of three held actions and returns Unit. Variant 0 invokes a DownloadAction and variant
 * 1 a Kotlin Function0. Any other variant reads the held SessionTokens and publishes an
 * AnalyticsEvents.LogLogin with its method and remember fields on the RxBus. Each cast throws
 * ClassCastException if the constructor got another type.
 */
package com.jalvinor.books.viewer.common;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionRunner implements Function0 {
    public final int variant;
    public final Object action;

    public ActionRunner(Object action, int variant) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        return switch (this.variant) {
            case 0 -> {
                ((DownloadAction) action).invoke();
                yield Unit.INSTANCE;
            }
            case 1 -> {
                ((Function0) action).invoke();
                yield Unit.INSTANCE;
            }
            default -> {
                SessionTokens tokens = (SessionTokens) action;
                RxBus.publish(new AnalyticsEvents.LogLogin(tokens.method, tokens.remember));
                yield Unit.INSTANCE;
            }
        };
    }
}
