/*
 * Links an agreement checkbox to a button. Each change in the checked state enables the button
 * only while checked and copies the same flag into the activity's isAgreed field, so the button
 * and the field never disagree.
 */
package com.jalvinor.books.viewer.common.activity;

import android.widget.Button;
import android.widget.CompoundButton;

public final class TermsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Button button;
    public final FreeChargingStationTermsActivity activity;

    public TermsCheckListener(Button button, FreeChargingStationTermsActivity activity) {
        this.button = button;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isAgree) {
        int i = FreeChargingStationTermsActivity.DEFAULT_MODE;
        this.button.setEnabled(isAgree);
        // The activity reads this flag later, so it must be updated on every change and not only
        // when the box becomes checked.
        this.activity.isAgreed = isAgree;
    }
}
