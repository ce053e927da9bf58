/*
 * Adds fingerprint unlocking to PasscodeActivity for the UNLOCK_APP and UNLOCK_PURCHASE types.
 * Each onResume opens a dialog and starts an authentication tied to a CancellationSignal, and
 * onPause cancels it. Cancelling the signal dismisses the dialog and dismissing the dialog cancels
 * the signal, so either one ends both. The callback swaps the icon and status text and schedules a
 * reset of that view on the activity's handler. On success it dismisses the dialog and calls
 * onUnlockPurchase or onUnlockApp.
 */
package com.jalvinor.books.viewer.common.passcode

import android.app.AlertDialog
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.common.activity.passcode.PasscodeActivity
import com.jalvinor.books.viewer.main.MainPrefs

class PasscodeActivityUniversal: PasscodeActivity() {

    companion object {
        /**
         * Ties the signal to the dialog, so when authentication is cancelled from onPause the
         * dialog goes away too.
         */
        private class FingerprintDismissCallback(private val dialog: AlertDialog): CancellationSignal.OnCancelListener {
            override fun onCancel() { dialog.dismiss() }
        }
    }

    private var cancellationSignal: CancellationSignal? = null

    private fun startFingerprintAuthenticateIfPossible() {
        if (type != PasscodeActivity.Type.UNLOCK_APP && type != PasscodeActivity.Type.UNLOCK_PURCHASE) {
            return
        }

        val fingerprintManager = FingerprintManagerCompat.from(this)
        // Fingerprint is offered only when the preference is enabled, the hardware exists and at
        // least one fingerprint is enrolled; otherwise the screen stays on plain passcode entry.
        if (!MainPrefs.isFingerprintEnabledAsPasscode() || !fingerprintManager.isHardwareDetected()) {
            return
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return
        }

        val view = layoutInflater.inflate(R.layout.dialog_fingerprint, null)
        val icon = ViewHelper.findById(view, R.id.fingerprint_icon) as ImageView
        val status = ViewHelper.findById(view, R.id.fingerprint_status) as TextView

        val dialog = AlertDialog.Builder(this)
                .setTitle("\uc9c0\ubb38 \uc778\uc2dd\uc73c\ub85c \uc7a0\uae08 \ud574\uc81c")
                .setView(view)
                .setPositiveButton("\uc554\ud638 \uc785\ub825", null)
                .show()
        dialog.setOnDismissListener { cancelFingerprintAuthentication() }
        dialog.setCanceledOnTouchOutside(false)

        cancellationSignal = CancellationSignal()
        cancellationSignal!!.setOnCancelListener(FingerprintDismissCallback(dialog))

        // A single Runnable instance so that removeCallbacks cancels the pending reset
        val resetStatusTask = Runnable {
            status.setTextColor(ViewHelper.getColor(this, R.color.gray_20))
            status.text = "\ud130\uce58 \uc13c\uc11c"
            icon.setImageResource(R.drawable.app_lock_icon_fingerprint)
        }

        // Runs once up front so the dialog starts in the idle state before any callback arrives.
        resetStatusTask.run()
        fingerprintManager.authenticate(null, 0, cancellationSignal, object: FingerprintManagerCompat.AuthenticationCallback() {
            private fun setAuthResultView(message: CharSequence) {
                icon.setImageResource(R.drawable.app_lock_icon_fingerprint_error)
                status.text = message
                status.setTextColor(Color.parseColor("#f4511e"))

                // Removing the pending reset first makes repeated messages restart the 1000 ms
                // timer instead of stacking several resets.
                handler.removeCallbacks(resetStatusTask)
                handler.postDelayed(resetStatusTask, 1000)
            }

            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
                // Skips the message when the error comes from this activity's own cancellation,
                // for example after onPause or a dismissed dialog, which leaves the signal
                // cancelled or null.
                if (cancellationSignal?.isCanceled == false) {
                    setAuthResultView(errString)
                    handler.postDelayed({ dialog.dismiss() }, 1000)
                }
            }

            override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
                setAuthResultView(helpString)
            }

            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
                // Drops any pending reset so the success state is not overwritten during the 500
                // ms before unlocking.
                handler.removeCallbacks(resetStatusTask)

                icon.setImageResource(R.drawable.app_lock_icon_fingerprint_success)
                status.setTextColor(Color.parseColor("#009688"))
                status.text = "\uc9c0\ubb38 \uc778\uc2dd \uc131\uacf5"
                handler.postDelayed({
                    dialog.dismiss()
                    if (type == PasscodeActivity.Type.UNLOCK_PURCHASE) {
                        onUnlockPurchase()
                    } else {
                        onUnlockApp()
                    }
                }, 500)
            }

            override fun onAuthenticationFailed() {
                setAuthResultView("\uc9c0\ubb38 \uc778\uc2dd\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694.")
            }
        }, null)
    }

    private fun cancelFingerprintAuthentication() {
        val cancellationSignal = this.cancellationSignal
        // A signal that is already cancelled is left alone, so the mutual cancel and dismiss calls
        // stop after one round.
        if (cancellationSignal?.isCanceled == false) {
            cancellationSignal.cancel()
            this.cancellationSignal = null
        }
    }

    override fun onResume() {
        super.onResume()

        startFingerprintAuthenticateIfPossible()
    }

    override fun onPause() {
        cancelFingerprintAuthentication()

        super.onPause()
    }

    override fun onBackPressed() {
        if (type == PasscodeActivity.Type.UNLOCK_APP) {
            // UNLOCK_APP sends the whole task to the background instead of finishing, so the lock
            // screen stays in place.
            moveTaskToBack(true)
        } else {
            super.onBackPressed()
        }
    }
}
