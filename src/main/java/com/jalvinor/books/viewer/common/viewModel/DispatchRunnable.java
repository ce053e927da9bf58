/*
 * Background task that dispatches on an int kind to one of two view model actions, holding the
 * target as a plain ViewModel and casting it inside run.
 */
package com.jalvinor.books.viewer.common.viewModel;

import androidx.lifecycle.ViewModel;
import tasks.BackgroundTask;

public final class DispatchRunnable implements BackgroundTask {
    public final int kind;
    public final ViewModel target;

    public DispatchRunnable(ViewModel direct, int kind) {
        this.kind = kind;
        this.target = direct;
    }

    // kind 0 forwards to the device replacement callback, any other kind retries startReplace()
    @Override
    public final void run() {
        // The target's class must match the kind: kind 0 needs a ReplaceDeviceViewModel and any
        // other kind a ReplaceDeviceViewModel2, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                ReplaceDeviceViewModel$replaceToSelectedDevice$2$1.complete((ReplaceDeviceViewModel) this.target);
                return;
            default:
                ((ReplaceDeviceViewModel2) this.target).startReplace();
                return;
        }
    }
}
