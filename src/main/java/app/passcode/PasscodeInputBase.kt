/*
 * Base passcode entry screen. A row of single-character boxes is filled left to right from
 * on-screen digit buttons or a hardware keyboard, and once every box is full the code is checked
 * according to the PasscodeActivity type. Setting a lock takes two matching entries, and the first
 * is kept in firstPasscode. The other types salt the code, hash it with MD5 and compare it with
 * the hash saved in AppLock's preferences, then turn the lock off, start a change or unlock. The
 * filled count doubles as the index of the next box to fill, so boxes must stay a filled prefix.
 */
package app.passcode

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.crypto.HashUtils
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.AppLock
import com.jalvinor.books.viewer.common.EmptyMarkerFive
import com.jalvinor.books.viewer.common.activity.passcode.PasscodeActivity
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.reader.DimensionUtils
import com.jalvinor.books.viewer.reader.KeyboardUtils

abstract class PasscodeInputBase : BaseActivity(), View.OnTouchListener {
    /**
     * The Handler on the main looper is created on first use, which only a positive delay causes.
     */
    private val handler = lazy { Handler(Looper.getMainLooper()) }
    fun runDelayed(delay: Long) {
        // delay 없이 실행될 때는 Handler 없이 바로 실행하도록 함.
        val dispatchRunnable =
            PasscodeInputTask(
                this@PasscodeInputBase, 0
            )

        // A positive delay posts the task to the main thread after that many milliseconds. Zero or
        // a negative delay runs it at once on the calling thread.
        if (delay > 0) {
            handler.value.postDelayed({ dispatchRunnable.invoke() }, delay)
        } else {
            dispatchRunnable.invoke()
        }
    }

    val titleView: TextView by DimensionUtils.bindView<TextView>(this, R.id.title)
    val messageView: TextView by DimensionUtils.bindView<TextView>(this, R.id.message)
    @Suppress("UNCHECKED_CAST")
    val digitViews: Lazy<List<TextView>> = lazy(PasscodeInputTask(this, 1) as () -> List<TextView>)
    val headerView: View by DimensionUtils.bindView<View>(this, R.id.header)

    /**
     * Each box holds at most one character, so the sum is the number of filled boxes. Boxes 1, 2,
     * empty, empty give 2.
     */
    fun getFilledCount() = digitViews.value.sumOf {
        it.length()
    }

    fun appendDigit(digit: String) {
        val filledCount = getFilledCount()
        // Digits typed after the last box is full are dropped.
        if (filledCount == digitViews.value.size) {
            return
        }
        // The filled count is the index of the first empty box, which holds while boxes fill and
        // empty from the right.
        val dest = digitViews.value[filledCount]
        dest.text = digit
        dest.setBackgroundResource(R.drawable.shape_ring_edge_filled)
        if (getFilledCount() == digitViews.value.size) {
            // 모든 자리가 입력되면 입력한 비밀번호를 확인
            val activity = this as PasscodeActivity
            // On the main thread this queues the task for 100 ms later, so it runs after the
            // checks below, not before.
            activity.runDelayed(100L)
            // Texts are joined in box order, so boxes 1, 2, 3, 4 give 1234.
            var passcode = ""
            for (view in activity.digitViews.value) {
                passcode += view.text
            }
            // Setting a lock needs the same code twice, and an empty firstPasscode marks the first
            // round.
            if (activity.type == PasscodeActivity.Type.ENABLE_PASSLOCK) {
                val firstPasscode = activity.firstPasscode
                if (!firstPasscode.isNullOrEmpty()) {
                    if (passcode == activity.firstPasscode) {
                        AppLock.setPasscode(passcode)
                        Toast.makeText(activity, activity.getString(2132017742), Toast.LENGTH_SHORT).show()
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    } else {
                        // On a mismatch the first entry is dropped, so the next full entry starts
                        // over as a first round.
                        activity.firstPasscode = null
                        activity.onPasscodeMismatch()
                    }
                } else {
                    // The first round only stores the code and changes the message; nothing is
                    // saved yet.
                    activity.messageView.text = activity.getString(2132017741)
                    activity.firstPasscode = passcode
                }
            } else {
                // The other types verify the code. It is wrapped in the same fixed text on both
                // sides, hashed with MD5 and compared with the saved hash string. For example,
                // code 1234 is hashed as fixed text, then 1234, then fixed text.
                val savedHash = AppLock.preferences.getString("ridibooks_ap_lock_password_key", "")
                val salted = "iqwrbjqipbpgjqprfjwqefjipsdjfa" + passcode + "iqwrbjqipbpgjqprfjwqefjipsdjfa"
                if (HashUtils.hash(salted, "MD5") == savedHash) {
                    when (activity.type) {
                        // Turning the lock off also clears the passcode, biometric unlock and
                        // lock-immediately settings. It then posts EmptyMarkerFive on RxBus before
                        // returning RESULT_OK.
                        PasscodeActivity.Type.DISABLE_PASSLOCK -> {
                            AppLock.setPasscode(null)
                            AppLock.setEnabled(false)
                            AppPreferences.useBiometricUnlock = false
                            AppPreferences.lockImmediately = false
                            RxBus.post(EmptyMarkerFive())
                            Toast.makeText(activity, 2132017735, Toast.LENGTH_LONG).show()
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                        PasscodeActivity.Type.CHANGE_PASSWORD -> {
                            // Once the old code is verified, the screen switches to the set-lock
                            // flow, so the next full entry is handled by the two-round branch
                            // above.
                            activity.type = PasscodeActivity.Type.ENABLE_PASSLOCK
                            activity.titleView.text = activity.getString(2132017744)
                            activity.messageView.text = activity.getString(2132017743)
                        }
                        PasscodeActivity.Type.UNLOCK_APP, PasscodeActivity.Type.OPEN_PASS_SETTINGS ->
                            activity.completeUnlock()
                        else -> {
                            // Any other type that passes the check only queues the task again and
                            // drops the first entry.
                            activity.runDelayed(100L)
                            activity.firstPasscode = null
                        }
                    }
                } else {
                    // A wrong code queues the task a second time and drops any first entry before
                    // onPasscodeMismatch runs.
                    activity.runDelayed(100L)
                    activity.firstPasscode = null
                    activity.onPasscodeMismatch()
                }
            }
        }
    }

    final override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // The digit comes from the touched view's tag and is added on finger down, not on
            // release.
            appendDigit(v.tag.toString())
        }
        // return false 로 하지 않으면 OnClickListener 가 호출되지 않음
        return false
    }

    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            // hardware keyboard digits
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_STAR) {
                // Key codes map to characters by a fixed offset. KEYCODE_7 is 14; adding 48 minus
                // 7 gives 55, the character 7.
                appendDigit((keyCode + ('0'.code - KeyEvent.KEYCODE_0)).toChar().toString())
                return true
            }

            // 삭제키
            if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                // Both delete keys clear the last filled box, and the key is consumed even when
                // every box is empty.
                val filledCount = getFilledCount()
                if (filledCount != 0) {
                    val dest = (digitViews.value[filledCount - 1])
                    dest.text = ""
                    dest.setBackgroundResource(R.drawable.shape_ring_edge_empty)
                }
                return true
            }
        }

        // Keys not handled above, and all key-up events, go to normal dispatch.
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_passcode_input)
        // The default message is set only on a fresh start; a recreated activity does not
        // overwrite it here.
        if (savedInstanceState == null) {
            messageView.text =
                intent.getStringExtra(
                    "message"
                ) ?: "잠금 비밀번호를 입력해주세요."
        }

        // 각각의 텍스트뷰에 1자리씩만 입력이 가능하도록 설정
        val filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(1),
            DigitInputFilter()
        )
        val method = PasswordTransformationMethod()
        digitViews.value.forEach {
            // 키보드가 올라오지 않도록 설정
            it.inputType = InputType.TYPE_NULL
            it.filters = filters
            // The second assignment replaces the shared instance, so every box ends up with the
            // one method created above.
            it.transformationMethod = PasswordTransformationMethod.getInstance()
            it.transformationMethod = method
        }

        // 0~9 숫자 버튼
        findViewById<View>(R.id.digit_0).setOnTouchListener(this)
        // All ten buttons share this listener, which reads each digit from the button's tag.
        findViewById<View>(R.id.digit_1).setOnTouchListener(this)
        findViewById<View>(R.id.digit_2).setOnTouchListener(this)
        findViewById<View>(R.id.digit_3).setOnTouchListener(this)
        findViewById<View>(R.id.digit_4).setOnTouchListener(this)
        findViewById<View>(R.id.digit_5).setOnTouchListener(this)
        findViewById<View>(R.id.digit_6).setOnTouchListener(this)
        findViewById<View>(R.id.digit_7).setOnTouchListener(this)
        findViewById<View>(R.id.digit_8).setOnTouchListener(this)
        findViewById<View>(R.id.digit_9).setOnTouchListener(this)

        // 지우기
        val view = findViewById<View>(R.id.clear)
        view.setOnClickListener { _: View? ->
            if (getFilledCount() != 0) {
                // 입력된 숫자가 있으면 마지막 하나 삭제
                val dest = this.digitViews.value.last {
                    it.length() != 0
                }
                dest.text = ""
                dest.setBackgroundResource(R.drawable.shape_ring_edge_empty)
            }
        }

        // 취소
        findViewById<View>(R.id.cancel)
            .setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    override fun onResume() {
        super.onResume()

        // Hides the soft keyboard each time the screen comes back, using the last box as the view.
        KeyboardUtils.hideKeyboard(0, digitViews.value.last())
    }

    final override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // 모든 자리가 채워진 상태로 복원되면 입력을 비움
        if (getFilledCount() == digitViews.value.size) {
            // A state restored with every box full is cleared rather than checked again.
            for (digit in digitViews.value) {
                digit.text = ""
            }
        }

        // Backgrounds are set again from each box's text. Restored text 3, empty, empty, empty
        // gives one filled ring, then three empty ones.
        digitViews.value.forEach {
            val txt = it.text
            it.setBackgroundResource(
                if (txt.length == 0) {
                    R.drawable.shape_ring_edge_empty
                } else {
                    R.drawable.shape_ring_edge_filled
                }
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // When the activity is not being recreated for a configuration change, the task runs at
        // once, before super saves the state.
        if (!isChangingConfigurations) {
            runDelayed(0)
        }
        super.onSaveInstanceState(outState)
    }
}
