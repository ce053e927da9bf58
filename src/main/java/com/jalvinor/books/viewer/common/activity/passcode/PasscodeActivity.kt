/*
 * Shows a passcode screen whose title, message and back button depend on a Type taken from the
 * intent. The type and any first, unconfirmed passcode are saved across recreation. For
 * OPEN_PASS_SETTINGS and UNLOCK_APP, each resume offers a biometric prompt when the preference
 * allows it and the device can authenticate. Success, whether biometric or by unlock, ends with
 * RESULT_OK. Going back ends with RESULT_CANCELED, and UNLOCK_APP also stamps the app lock time.
 */
package com.jalvinor.books.viewer.common.activity.passcode

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.animation.CycleInterpolator
import android.widget.TextView
import androidx.activity.H_2
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.os.BundleCompat
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.AppLock
import com.jalvinor.books.viewer.main.AppPreferences
import compat.IntentExtras
import app.passcode.PasscodeInputBase

class PasscodeActivity : PasscodeInputBase() {
    companion object {
    }

    /** The passcode entered first when a new one is set, before it is confirmed. */
    var firstPasscode: String? = null

    /**
     * Stays UNDEFINED only until onCreate, which throws if no type can be read.
     */
    var type = Type.UNDEFINED

    /** The row of passcode digits, which shakes on a wrong entry. */
    private val passcodeInputView: View get() = digitViews.value.first().parent as View

    /**
     * Looked up on each access rather than cached.
     */
    private val btnBack: TextView get() = findViewById(R.id.cancel)

    /** A wrong or unconfirmed passcode: the digits shake and the error shows. */
    fun onPasscodeMismatch() = showErrorAndShake()

    /**
     * CycleInterpolator(5f) over 700 ms swings the row back and forth five times around its rest
     * position, up to 10 px each way. The end action then puts it back at 0.
     */
    fun showErrorAndShake() {
        passcodeInputView.animate()
            .translationX(10.0f)
            .setDuration(700)
            .setInterpolator(CycleInterpolator(5f))
            .withEndAction {
                passcodeInputView.translationX = 0.0f
            }

        messageView.text = getString(R.string.passcode_invalid_message)
    }

    // ================================================================================
    // Implemented supports
    // ================================================================================
    override fun createBackCallback(): H_2 = backPressedDispatcher

    // ================================================================================
    // Lifecycle
    // ================================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh launch reads the type from the intent. A recreated screen reads it from the
        // saved bundle and also restores the pending first passcode, so a half-finished
        // set-and-confirm survives recreation.
        if (savedInstanceState == null) {
            type = IntentExtras.getSerializableExtra(intent, "type", Type::class.java)
                ?: throw IllegalArgumentException("Required value was null.")
        } else {
            type = BundleCompat.getSerializable(savedInstanceState, "type", Type::class.java)
                ?: throw IllegalArgumentException("Required value was null.")
            firstPasscode = savedInstanceState.getString("unverified_passcode")
        }

        when (type) {
            Type.ENABLE_PASSLOCK -> {
                titleView.text = getString(R.string.settings_passlock_set)
                messageView.text = getString(R.string.passcode_first_input)
            }
            Type.DISABLE_PASSLOCK -> {
                titleView.text = getString(R.string.settings_passlock_disable)
                messageView.text = getString(R.string.passcode_enter)
            }
            Type.CHANGE_PASSWORD -> {
                titleView.text = getString(R.string.settings_passlock_change)
                messageView.text = getString(R.string.passcode_change_enter)
            }
            // The unlock screen keeps the base texts but blanks and disables the back button.
            Type.UNLOCK_APP -> {
                btnBack.text = ""
                btnBack.isEnabled = false
            }
            else -> {
                titleView.text = getString(R.string.passcode_locked_title)
                messageView.text = getString(R.string.passcode_locked_message)
            }
        }
    }

    /**
     * Created lazily, on the first resume that needs it. Unlock success records the unlock time,
     * while other types just return RESULT_OK.
     */
    private val biometricHelper = lazy {
        BiometricPrompt(this, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                if (type == Type.UNLOCK_APP) {
                    completeUnlock()
                } else {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    private val backPressedDispatcher = H_2 {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the biometric prompt is offered again each time the screen
        // returns to the foreground.
        when (type) {
            Type.OPEN_PASS_SETTINGS, Type.UNLOCK_APP -> {
                val allowBiometric = AppPreferences.isBiometricUnlockEnabled
                if (allowBiometric &&
                    /* 기기의 생체정보 설정에 등록된 myfinger 나 myface 가 있나 여부 */
                    BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
                ) {
                    val title: String = when (type) {
                        Type.OPEN_PASS_SETTINGS -> "생체 인식으로 인증"
                        else -> "생체 인식으로 잠금 해제"
                    }
                    val promptInfo = BiometricPrompt.PromptInfo.Builder()
                        .setTitle(title)
                        .setNegativeButtonText("잠금 비밀번호 입력")
                        .build()
                    biometricHelper.value.authenticate(promptInfo)
                }
            }
            else -> { }
        }
    }

    /**
     * Pairs with the else branch in onCreate: both keys written here are read back there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("type", type)
        outState.putString("unverified_passcode", firstPasscode)
    }

    enum class Type {
        UNDEFINED, ENABLE_PASSLOCK, DISABLE_PASSLOCK, OPEN_PASS_SETTINGS, CHANGE_PASSWORD, UNLOCK_APP,
    }

    fun completeUnlock() {
        // Uses elapsedRealtime, which counts from boot and is unaffected by wall-clock changes.
        AppLock.instance.timestamp = SystemClock.elapsedRealtime()

        setResult(Activity.RESULT_OK)
        finish()
    }
}
