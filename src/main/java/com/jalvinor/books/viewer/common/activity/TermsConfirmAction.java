/*
 * Handles two one-argument callbacks for the terms activity, picked by mode. Mode 0 takes a
 * Boolean save outcome: true finishes with RESULT_OK, and false shows an alert whose confirm
 * button holds another instance in mode 1. That mode-1 path sets RESULT_CANCELED and finishes, so
 * confirming the alert closes the screen as cancelled.
 */
package com.jalvinor.books.viewer.common.activity;

import com.jalvinor.books.viewer.common.util.ButtonStyle;
import com.jalvinor.books.viewer.common.util.RidiDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TermsConfirmAction implements Function1 {
    public final int mode;
    public final FreeChargingStationTermsActivity activity;

    public TermsConfirmAction(FreeChargingStationTermsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit inflate;
        int i = this.mode;
        FreeChargingStationTermsActivity activity = this.activity;
        switch (i) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                int i2 = FreeChargingStationTermsActivity.DEFAULT_MODE;
                if (booleanValue) {
                    // -1 is RESULT_OK, the only path here that reports a successful agreement to
                    // the caller.
                    activity.setResult(-1);
                    activity.finish();
                } else {
                    RidiDialog alertDialog = new RidiDialog(activity);
                    // The title says the agreement could not be saved and asks the user to try
                    // again later.
                    alertDialog.setTitle("이용동의 여부를 저장할 수 없습니다. 잠시 후에 다시 시도해주세요.");
                    // The button's callback is a mode-1 instance of this class, so pressing it
                    // runs the default branch below.
                    alertDialog.addButton("확인", ButtonStyle.SUGGESTION, false, new TermsConfirmAction(activity, 1));
                    alertDialog.show();
                }
                inflate = Unit.INSTANCE;
                break;
            default:
                String str = (String) obj;
                int i3 = FreeChargingStationTermsActivity.DEFAULT_MODE;
                activity.setResult(0);
                activity.finish();
                inflate = Unit.INSTANCE;
                break;
        }
        return inflate;
    }
}
