/*
 * Unlocks the passcode screen through the activity's completeUnlock once a biometric prompt
 * reports success; other callback events keep the base behavior.
 */
package app.passcode

import androidx.biometric.BiometricPrompt
import com.jalvinor.books.viewer.common.activity.passcode.PasscodeActivity

class BiometricAuthCallback(val activity: PasscodeActivity) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        activity.completeUnlock()
    }
}
