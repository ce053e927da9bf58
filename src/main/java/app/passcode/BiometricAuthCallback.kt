package app.passcode

import app.auth.ColorUtils
import app.biometric.AuthenticationResult
import com.jalvinor.books.viewer.common.activity.passcode.PasscodeActivity

class BiometricAuthCallback(val activity: PasscodeActivity) : ColorUtils() {
    override fun onAuthenticationSucceeded(result: AuthenticationResult) {
        activity.completeUnlock()
    }
}
