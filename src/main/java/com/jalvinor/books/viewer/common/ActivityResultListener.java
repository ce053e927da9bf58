/*
 * Activity-result listener used with FreeChargingStation. On any result it calls the held callback
 * if the result code is -1, then detaches the listener stored in
 * FreeChargingStation.activityListener from the React context and clears that field. The variant
 * changes nothing: both branches of the method and of the constructor run the same steps. If this
 * listener is the one stored there, it therefore handles one result only.
 */
package com.jalvinor.books.viewer.common;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import kotlin.jvm.functions.Function0;

public final class ActivityResultListener extends BaseActivityEventListener {

    public final int variant;

    /**
     * Called only for a successful result; whatever it returns is ignored.
     */
    public final Function0 callback;

    @Override
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        switch (this.variant) {
            case 0 -> {
                super.onActivityResult(activity, requestCode, resultCode, data);
                // -1 is Activity.RESULT_OK. Cancelled or other results skip the callback but still
                // run the cleanup below.
                if (resultCode == -1) {
                    callback.invoke();
                }

                BaseActivityEventListener baseActivityEventListener = FreeChargingStation.activityListener;
                if (baseActivityEventListener != null) {
                    // When contextRef yields null, the removal is skipped, but the field is still
                    // cleared below.
                    ReactContext reactContext = (ReactApplicationContext) FreeChargingStation.contextRef.get();
                    if (reactContext != null) {
                        reactContext.removeActivityEventListener(baseActivityEventListener);
                    }
                }

                // With the field cleared, a later result finds no stored listener and removes
                // nothing.
                FreeChargingStation.activityListener = null;
            }
            default -> {
                super.onActivityResult(activity, requestCode, resultCode, data);
                if (resultCode == -1) {
                    callback.invoke();
                }

                BaseActivityEventListener baseActivityEventListener = FreeChargingStation.activityListener;
                if (baseActivityEventListener != null) {
                    ReactContext reactContext = (ReactApplicationContext) FreeChargingStation.contextRef.get();
                    if (reactContext != null) {
                        reactContext.removeActivityEventListener(baseActivityEventListener);
                    }
                }

                FreeChargingStation.activityListener = null;
            }
        }

    }

    /**
     * The callback is stored unchanged whatever the variant.
     */
    public ActivityResultListener(Function0 action, int variant) {
        this.variant = variant;

        switch (variant) {
            case 1 -> {
                boolean refresh = FreeChargingStation.needsRefresh;
                callback = action;
            }
            default -> {
                boolean refresh = FreeChargingStation.needsRefresh;
                callback = action;
            }
        }
    }

}
