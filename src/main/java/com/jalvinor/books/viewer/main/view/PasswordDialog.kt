/*
 * Collects a password in a dialog and, depending on the constructor, sets a new one, checks it to
 * remove protection, or checks it to open protected books. Each constructor fixes a Mode and
 * stores only the callbacks that mode reads, so lateinit fields left unset are never touched in
 * that mode. The keyboard action on the last visible field clicks the positive button, whose
 * listener validates the input, runs the callbacks, posts a DownloadStopEvent and dismisses on
 * success.
 */
package com.jalvinor.books.viewer.main.view

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import com.solnovex.ridi.R
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.helper.view.InputMethodUtils
import com.jalvinor.books.helper.view.ToastUtils
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.common.library.models.Book

class PasswordDialog private constructor(context: Context, private val mode: Mode) : BaseDialog(context) {
    private lateinit var passwordText: TextView
    private lateinit var passwordConfirmText: TextView
    private lateinit var setCallback: (String) -> Unit
    private lateinit var checkCallback: (String) -> Boolean
    private lateinit var unsetCallback: () -> Unit
    /**
     * Read only in CHECK mode, where it adds a plural suffix to the message; it stays false unless
     * the third constructor sets it.
     */
    private var multipleBooks = false

    constructor(context: Context, setCallback: (String) -> Unit) : this(context, Mode.SET) {
        this.setCallback = setCallback
    }

    constructor(context: Context, checkCallback: (String) -> Boolean, unsetCallback: () -> Unit) : this(context, Mode.UNSET) {
        this.checkCallback = checkCallback
        this.unsetCallback = unsetCallback
    }

    constructor(context: Context, checkCallback: (String) -> Boolean, multipleBooks: Boolean) : this(context, Mode.CHECK) {
        this.checkCallback = checkCallback
        this.multipleBooks = multipleBooks
    }

    private enum class Mode {
        SET, UNSET, CHECK
    }

    override fun getTitle(): CharSequence = getTitleText()

    override fun getMessage(): CharSequence = getMessageText()

    protected fun getTitleText() = when (mode) {
        Mode.SET -> "암호 설정"
        else -> "암호 입력"
    }

    protected fun getMessageText() = when (mode) {
        Mode.SET -> "설정할 암호를 입력해주세요."
        Mode.UNSET -> "해제하려면 암호가 필요합니다"
        Mode.CHECK -> "이 책" + (if (multipleBooks) "들" else "") + "에는 암호가 설정되어 있습니다."
    }

    override fun createContentView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.dialog_password, null)
        passwordText = ViewHelper.findView(view, R.id.password_text) as TextView
        passwordConfirmText = ViewHelper.findView(view, R.id.password_confirm_text) as TextView

        passwordText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    showKeyboard()
                }
            }
        }

        // Routing the action through the positive button makes Enter and a tap share one
        // validation path; returning false lets the editor's default handling still run.
        val listener = object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                return false
            }
        }

        // In SET mode the action is bound to the confirm field, the last one filled; other modes
        // hide the confirm row and make the single field finish with Done.
        if (mode == Mode.SET) {
            passwordConfirmText.setOnEditorActionListener(listener)
        } else {
            passwordText.imeOptions = EditorInfo.IME_ACTION_DONE
            passwordText.setOnEditorActionListener(listener)
            ViewHelper.findView(view, R.id.password_confirm_title_view).visibility = View.GONE
            passwordConfirmText.visibility = View.GONE
        }

        return view
    }

    override fun createPositiveButtonListener(): View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            var toast : Toast? = null

            // Checks run in order: empty password, empty confirmation, then mismatch, and
            // setCallback runs only when all pass. Emptiness is tested on raw text, so a password
            // of spaces is accepted.
            if (mode == Mode.SET) {
                if (passwordText.text.isEmpty()) {
                    toast = Toast.makeText(context, "암호를 입력해주세요.", Toast.LENGTH_SHORT)
                } else if (passwordConfirmText.text.isEmpty()) {
                    toast = Toast.makeText(context, "암호 확인을 입력해주세요.", Toast.LENGTH_SHORT)
                } else if (passwordText.text.toString() != passwordConfirmText.text.toString()) {
                    toast = Toast.makeText(context, "입력한 두 암호가 서로 다릅니다.", Toast.LENGTH_SHORT)
                } else {
                    setCallback(passwordText.text.toString())
                    toast = Toast.makeText(context, "암호가 설정되었습니다.", Toast.LENGTH_SHORT)
                    EventBus2.post(Events.DownloadStopEvent())
                    dismiss()
                }
            } else {
                // checkCallback decides whether the password is correct; an UNSET match also runs
                // unsetCallback, while a CHECK match leaves toast null and dismisses without a
                // message.
                if (passwordText.text.isEmpty()) {
                    toast = Toast.makeText(context, "암호를 입력해주세요.", Toast.LENGTH_SHORT)
                } else if (checkCallback(passwordText.text.toString())) {
                    InputMethodUtils.hideKeyboard(passwordText)
                    if (mode == Mode.UNSET) {
                        toast = Toast.makeText(context, "암호가 해제되었습니다.", Toast.LENGTH_SHORT)
                        unsetCallback()
                    }
                    EventBus2.post(Events.DownloadStopEvent())
                    dismiss()
                } else {
                    toast = Toast.makeText(context, "올바른 암호를 입력해주세요.", Toast.LENGTH_SHORT)
                }
            }
            // Reached on every path; toast is null only after a successful CHECK.
            ToastUtils.show(toast)
        }
    }

    override fun shouldAutoDismiss() = true

    companion object {
        // Runs the callback once the entered password matches the book's password
        @JvmStatic
        fun show(context: Context, book: Book, callback: Runnable) {
            PasswordDialog(context, { password: String ->
                val matches = password == book.password
                if (matches) {
                    callback.run()
                }
                matches
            }, book.isMultipleBooks).show()
        }
    }
}
