/*
 * For variants 0 and 1, starts FreeChargingStation with the held context and the held payload;
 * both variants do the same work. Any other variant throws IllegalArgumentException naming the
 * variant number.
 */
package com.jalvinor.books.viewer.common;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityResultAction implements Function0 {
    public final int variant;
    public final Object payload;
    public final Context context;

    public ActivityResultAction(Object payload, Context context, int variant) {
        this.variant = variant;
        this.payload = payload;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context ctx = context;
        Object obj = payload;
        switch (this.variant) {
            case 0 -> {
                boolean refresh = FreeChargingStation.needsRefresh;
                Activity activity = (Activity) obj;
                // Both casts are unchecked: a context that is not a ReactApplicationContext, or a
                // payload that is not an Activity, throws ClassCastException before start runs.
                FreeChargingStation.start((ReactApplicationContext) ctx, activity);
                return Unit.INSTANCE;
            }
            case 1 -> {
                boolean refresh = FreeChargingStation.needsRefresh;
                Activity activity = (Activity) obj;
                FreeChargingStation.start((ReactApplicationContext) ctx, activity);
                return Unit.INSTANCE;
            }
            // The other variant of the merged class ran an unrelated context task; it has no
            // caller here.
            default -> throw new IllegalArgumentException("ActivityResultAction variant " + this.variant);
        }
    }
}
