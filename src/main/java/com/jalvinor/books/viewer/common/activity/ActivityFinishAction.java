/*
 * Closes the terms activity when invoked as a no-argument callback, and the mode fixed at
 * construction decides whether a result code is set first. Both branches return Unit to meet the
 * Function0 contract.
 */
package com.jalvinor.books.viewer.common.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityFinishAction implements Function0<Unit> {
    /**
     * Only 0 selects the cancelling branch; every other value falls to the default branch, which
     * finishes without setting a result.
     */
    public final int mode;
    public final FreeChargingStationTermsActivity activity;

    public ActivityFinishAction(FreeChargingStationTermsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        Unit inflate;
        int i = this.mode;
        FreeChargingStationTermsActivity activity = this.activity;
        switch (i) {
            case 0:
                int i2 = FreeChargingStationTermsActivity.DEFAULT_MODE;
                // Result code 0 is Activity.RESULT_CANCELED, so the launching screen sees the
                // terms flow as cancelled.
                activity.setResult(0);
                activity.finish();
                inflate = Unit.INSTANCE;
                break;
            default:
                int i3 = FreeChargingStationTermsActivity.DEFAULT_MODE;
                activity.finish();
                inflate = Unit.INSTANCE;
                break;
        }
        return inflate;
    }
}
