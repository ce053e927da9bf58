/*
 * Adds optional fingerprint unlock to the BaseActivity unlock screen. On each resume, if the
 * FINGERPRINT_UNLOCK pref is on and the device has a sensor with enrolled fingerprints, it shows a
 * dialog and starts authentication tied to a CancellationSignal. Cancelling the signal dismisses
 * the dialog, and dismissing the dialog cancels the signal, so pausing, pressing the dialog button
 * or a fatal error all end the attempt. FingerprintCallback updates the dialog's icon and text
 * through the activity's handler, and calls unlock() half a second after a match.
 */
package com.solnovex.ridi.common.activity.passcode

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.support.v4.os.CancellationSignal
import android.widget.ImageView
import android.widget.TextView
import com.solnovex.ridi.R
import com.solnovex.ridi.common.helper.ViewHelper
import com.solnovex.ridi.main.LaunchPrefs
import com.solnovex.ridi.main.Prefs

class PasscodeUnlockActivityUniversal : BaseActivity() {
    /**
     * Milliseconds the success message stays shown before the dialog closes and unlock() runs.
     */
    private val successDelay = 500L
    /**
     * Milliseconds an error or help message stays shown before the status resets or, on a fatal
     * error, the dialog closes.
     */
    private val errorDelay = 1000L

    /**
     * Set while an attempt runs. The callback reads it to ignore errors that arrive after
     * cancellation.
     */
    private var cancellationSignal: CancellationSignal? = null

    override fun onResume() {
        super.onResume()

        startFingerprintAuthenticateIfPossible()
    }

    override fun onPause() {
        // This runs before super.onPause so the sensor is released and the dialog closed while the
        // screen is hidden. onResume starts a fresh attempt.
        releaseCancellationSignal()

        super.onPause()
    }

    private fun startFingerprintAuthenticateIfPossible() {
        val manager = FingerprintManagerCompat.from(this)
        if (!Prefs.isEnabled(LaunchPrefs.FINGERPRINT_UNLOCK)
            || !manager.isHardwareDetected || !manager.hasEnrolledFingerprints()) {
            return
        }

        val view = layoutInflater.inflate(R.layout.dialog_fingerprint, null)
        val iconImage = ViewHelper.findView<ImageView>(view, R.id.fingerprint_icon)
        val statusText = ViewHelper.findView<TextView>(view, R.id.fingerprint_status)

        val dialog = AlertDialog.Builder(this)
            .setTitle("지문 인식으로 잠금 해제")
            .setView(view)
            .setPositiveButton("암호 입력", null)
            .show()
        // The button has a null listener, so a click only dismisses the dialog, and this listener
        // then cancels authentication.
        dialog.setOnDismissListener(DismissListener(this))
        dialog.setCanceledOnTouchOutside(false)

        // Cancel, then dismiss, then release does not loop: by the time release runs, the signal
        // is already cancelled, so it does nothing.
        cancellationSignal = CancellationSignal().apply {
            setOnCancelListener(CancellationListener(dialog))
        }
        // Ends with Unit so the lambda fits the () -> Unit parameter of FingerprintCallback.
        val resetStatusTask = {
            statusText.setTextColor(Color.parseColor("#cccccc"))
            statusText.text = "터치 센서"
            iconImage.setImageResource(R.drawable.icon_fingerprint)
            Unit
        }
        resetStatusTask()
        manager.authenticate(null, 0, cancellationSignal, FingerprintCallback(this, iconImage, statusText, resetStatusTask, dialog), null)
    }

    private fun releaseCancellationSignal() {
        val signal = cancellationSignal
        // Cancels at most once. A signal that was already cancelled stays in the field, and the
        // isCanceled check in the callback covers it.
        if (signal != null && !signal.isCanceled) {
            signal.cancel()
            cancellationSignal = null
        }
    }

    private class DismissListener(private val activity: PasscodeUnlockActivityUniversal) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            activity.releaseCancellationSignal()
        }
    }

    private class CancellationListener(private val dialog: AlertDialog) : CancellationSignal.OnCancelListener {
        override fun onCancel() {
            dialog.dismiss()
        }
    }

    private class FingerprintCallback(
            private val activity: PasscodeUnlockActivityUniversal,
            private val iconView: ImageView,
            private val statusView: TextView,
            private val resetStatusTask: () -> Unit,
            private val dialog: AlertDialog
    ) : FingerprintManagerCompat.AuthenticationCallback() {
        // One shared Runnable, so removeCallbacks can cancel the pending reset
        private val resetStatusRunnable = Runnable { resetStatusTask() }

        /**
         * Removing the callback before posting keeps a single pending reset, so the status reverts
         * errorDelay after the latest message.
         */
        private fun showError(errString: CharSequence) {
            iconView.setImageResource(R.drawable.icon_fingerprint_error)
            statusView.text = errString
            statusView.setTextColor(Color.parseColor("#f4511e"))

            activity.handler.removeCallbacks(resetStatusRunnable)
            activity.handler.postDelayed(resetStatusRunnable, activity.errorDelay)
        }

        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
            // Errors raised by our own cancellation are skipped, so a dialog that is already
            // closing is left alone.
            if (activity.cancellationSignal == null || activity.cancellationSignal!!.isCanceled) {
                return
            }

            showError(errString)
            // A fatal error closes the dialog after the message has been shown, and that dismissal
            // cancels the signal.
            activity.handler.postDelayed({ dialog.dismiss() }, activity.errorDelay)
        }

        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
            showError(helpString)
        }

        override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
            // Stops a pending reset from overwriting the success status.
            activity.handler.removeCallbacks(resetStatusRunnable)
            iconView.setImageResource(R.drawable.icon_fingerprint_success)
            statusView.setTextColor(Color.parseColor("#009688"))
            statusView.text = "지문 인식 성공"
            activity.handler.postDelayed({
                dialog.dismiss()
                activity.unlock()
            }, activity.successDelay)
        }

        override fun onAuthenticationFailed() {
            showError("지문 인식 실패. 다시 시도해 주세요.")
        }
    }
}
