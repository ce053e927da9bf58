package com.jalvinor.books.viewer.reader.lastpage;

import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument callback that takes a success flag and an error string and routes them, together
 * with the stored activity, to one of three LastPageView result handlers: kind 0 to the interest
 * result, 1 to the interest-cancel result, and any other value to the notification result. It
 * returns whatever that handler returns.
 */
public final class LastPageInvoker implements Function2 {
    // Selects which result callback of LastPageView is invoked
    public final int kind;
    public final LastPageView view;
    public final BaseReaderActivity activity;

    public LastPageInvoker(LastPageView lastPageView, BaseReaderActivity baseReaderActivity, int i) {
        this.kind = i;
        this.view = lastPageView;
        this.activity = baseReaderActivity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        // The first argument must be a non-null Boolean, since a null one fails on unboxing and
        // another type fails the cast; the second may be null or a String.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        String error = (String) obj2;
        switch (i) {
            case 0:
                BaseReaderActivity activity = this.activity;
                return LastPageView.onInterestResult(view, activity, booleanValue, error);
            case 1:
                BaseReaderActivity activity2 = this.activity;
                return LastPageView.onInterestCancelResult(view, activity2, booleanValue, error);
            default:
                BaseReaderActivity activity3 = this.activity;
                return LastPageView.onNotificationResult(view, activity3, booleanValue, error);
        }
    }
}
