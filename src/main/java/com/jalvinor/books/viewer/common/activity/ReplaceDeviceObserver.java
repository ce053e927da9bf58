/*
 * Observes values for the device-replacement screen. Mode 0 receives a Boolean loading flag and
 * every other mode receives a message string. The loading branch keeps at most one progress dialog
 * in the activity's binding field, showing it on true and dismissing and clearing it on false. The
 * message branch shows a message bar whose action finishes the activity, with text chosen by
 * network state.
 */
package com.jalvinor.books.viewer.common.activity;

import com.jalvinor.books.viewer.common.util.MessageBar;
import android.app.Dialog;

import androidx.lifecycle.Observer;

import com.jalvinor.books.viewer.common.util.NetworkUtils;

import app.viewer.zoom.LoginNavigator;
import app.support.AppUtils;

public final class ReplaceDeviceObserver implements Observer<Object> {
    public final int mode;
    public final ReplaceDeviceActivity activity;

    public ReplaceDeviceObserver(ReplaceDeviceActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.mode;
        ReplaceDeviceActivity activity = this.activity;
        switch (i) {
            case 0:
                Boolean isLoading = (Boolean) obj;
                int i2 = ReplaceDeviceActivity.defaultCode;
                if (isLoading.booleanValue()) {
                    Dialog progressDialog = activity.binding;
                    // The isShowing check keeps a repeated true from stacking a second dialog on
                    // top of one that is already visible.
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        int i3 = LoginNavigator.defaultValue;
                        String message = "잠시만 기다려주세요...";
                        // Storing the returned dialog is what lets the false branch dismiss it
                        // later.
                        activity.binding = AppUtils.showProgressDialog(activity, message, 48);
                    }
                } else {
                    if (activity.binding != null) activity.binding.dismiss();
                    // Nulling the field after dismissal makes the next true build a fresh dialog.
                    activity.binding = null;
                }
                return;
            default:
                String message2 = (String) obj;
                int i4 = ReplaceDeviceActivity.defaultCode;
                // When connected, the posted message is shown unchanged; offline, a fixed string
                // resource replaces it, and in both cases the action closes the screen.
                if (NetworkUtils.isConnected()) {
                    MessageBar.show(activity, message2, null, new ReplaceDeviceFinishAction(activity, 1));
                } else {
                    MessageBar.show(activity, activity.getString(2132021835), null, new ReplaceDeviceFinishAction(activity, 2));
                }
                return;
        }
    }
}
