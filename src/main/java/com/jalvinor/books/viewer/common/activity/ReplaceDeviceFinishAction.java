/*
 * Finishes the device-replacement activity when invoked as a no-argument callback, and every mode,
 * whether 0, 1 or any other, runs the same finish call and returns Unit. The mode only tells apart
 * instances built by different callers; for example, the message-bar actions in
 * ReplaceDeviceObserver pass 1 and 2.
 */
package com.jalvinor.books.viewer.common.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReplaceDeviceFinishAction implements Function0<Unit> {
    public final int mode;
    public final ReplaceDeviceActivity activity;

    public ReplaceDeviceFinishAction(ReplaceDeviceActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        Unit inflate;
        int i = this.mode;
        ReplaceDeviceActivity activity = this.activity;
        switch (i) {
            case 0:
                int i2 = ReplaceDeviceActivity.defaultCode;
                // No result code is set here, so the caller gets whatever result the activity
                // already held, RESULT_CANCELED if none was ever set.
                activity.finish();
                inflate = Unit.INSTANCE;
                break;
            case 1:
                int i3 = ReplaceDeviceActivity.defaultCode;
                activity.finish();
                inflate = Unit.INSTANCE;
                break;
            default:
                int i4 = ReplaceDeviceActivity.defaultCode;
                activity.finish();
                inflate = Unit.INSTANCE;
                break;
        }
        return inflate;
    }
}
