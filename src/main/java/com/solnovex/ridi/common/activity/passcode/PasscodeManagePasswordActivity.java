/*
 * Handles setting, removing and changing the app-lock passcode, with the flow picked by the
 * integer "type" extra read in onCreate. Each entered code reaches handlePasscodeInput, which
 * schedules the input to be cleared and then acts on the current mode. Mode 0 asks for the code
 * twice and stores it only if both entries match. Mode 1 removes the lock after checking the
 * current code. Mode 2 checks the current code and then switches to mode 0, so the next two
 * entries set the new code. The activity finishes whenever it is paused, so a half-finished flow
 * is never resumed.
 */
package com.solnovex.ridi.common.activity.passcode;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.LaunchState;
import com.solnovex.ridi.common.animation.ToastHelper;

public class PasscodeManagePasswordActivity extends PasscodeBaseActivity {
    private int mode;
    private String firstInput = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of -1 matches no case below, so entered codes are only cleared.
        mode = getIntent().getIntExtra("type", -1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    protected void handlePasscodeInput() {
        final String keycodeStr = getInputPasscode();
        // Clearing runs 100 ms later, after the switch below has finished; keycodeStr has already
        // captured the entry.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                invokeBaseAction();
            }
        }, 100L);
        LaunchState appLock = RidibooksApp.getAppLock();

        switch (mode) {
            case 0: {
                // A null firstInput means the first of the two entries is expected.
                if (firstInput == null) {
                    guideText.setText("암호를 한 번 더 입력해주세요");
                    guideText.setTextColor(Color.parseColor("#959595"));
                    firstInput = keycodeStr;
                } else {
                    if (keycodeStr.equals(firstInput)) {
                        appLock.setPasscode(keycodeStr);
                        finish();
                        ToastHelper.show(this, "암호 잠금이 설정되었습니다", Toast.LENGTH_SHORT);
                    } else {
                        guideText.setText("암호를 입력해주세요");
                        guideText.setTextColor(Color.parseColor("#959595"));
                        // Resetting firstInput makes the next entry count as a new first entry.
                        firstInput = null;
                        onWrongPasscode();
                    }
                }
                break;
            }
            case 1: {
                if (appLock.matchesPasscode(keycodeStr)) {
                    appLock.setPasscode((String)null);
                    finish();
                    ToastHelper.show(this, "암호 잠금이 해제되었습니다", Toast.LENGTH_SHORT);
                } else {
                    onWrongPasscode();
                }
                break;
            }
            case 2: {
                if (appLock.matchesPasscode(keycodeStr)) {
                    guideText.setText("변경하실 암호를 입력해주세요");
                    guideText.setTextColor(Color.parseColor("#959595"));
                    // firstInput is still null here, so the next two entries follow the mode 0
                    // path.
                    mode = 0;
                } else {
                    onWrongPasscode();
                }
                break;
            }
        }
    }

    /**
     * Lets the anonymous Runnable above reach the base class clearInput.
     */
    final void invokeBaseAction() {
        super.clearInput();
    }
}
