/*
 * Handles taps on the sign-up screen's choices, with the mode passed in at construction deciding
 * which choice a listener stands for. Modes 0 to 3 log the choice and open sign-up for one
 * platform. Mode 4 logs the email choice and hides the menu. Any other mode covers a user who
 * already has an account.
 */
package com.jalvinor.books.viewer.common.activity

import android.content.Intent
import android.view.View

class SocialLoginClickListener(
    val activity: SignUpActivity,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                activity.logSelectEvent("kakao")
                activity.launchSignUpPage("kakao")
            }
            1 -> {
                activity.logSelectEvent("naver")
                activity.launchSignUpPage("naver")
            }
            2 -> {
                activity.logSelectEvent("google")
                activity.launchSignUpPage("google")
            }
            3 -> {
                activity.logSelectEvent("apple")
                activity.launchSignUpPage("apple")
            }
            4 -> {
                activity.logSelectEvent("email")
                activity.visibleMenuState = false
            }
            else -> {
                activity.logSelectEvent("signed_up")
                // If sign-up was opened from a deep link, the login screen is launched through the
                // result launcher. Otherwise the activity just closes.
                if (activity.intent.getBooleanExtra("sign_up_from_deeplink", false)) {
                    activity.activityResultLauncher.launch(
                        Intent(
                            activity,
                            LoginActivity::class.java
                        )
                    )
                } else {
                    activity.finish()
                }
            }
        }
    }
}
