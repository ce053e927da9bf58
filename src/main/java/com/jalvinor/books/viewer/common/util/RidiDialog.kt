/*
 * Builds a centred, themed alert dialog around one inflated layout; callers fill in its title,
 * message, sub-message, input field, checkbox row and custom view before calling show(). addButton
 * only collects buttons. The first show() lays them out as a row (exactly two under AUTO, or
 * HORIZONTAL) or as a stack, then creates the AlertDialog once and reuses it, so builder settings
 * and buttons must come first. A click may dismiss first and then passes chosenValue() to the
 * callback. closeSubject completes on dismissal, which ends the RxBus subscription that dismisses
 * on a CloseDialogsEvent.
 */
package com.jalvinor.books.viewer.common.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.core.view.children
import autodispose2.AutoDispose
import com.jalvinor.books.rxbus.RxBus

import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.common.view.AlertDialogCustomView
import androidx.databinding.DataBindingUtil
import app.databinding.LibraryFilterBinding
import io.reactivex.rxjava3.subjects.CompletableSubject

class RidiDialog(private val context: Context) {

    /**
     * Collects the view, cancel flag and listeners; show() calls create() on it only once, so
     * builder changes made later are not applied.
     */
    private val dialogBuilder: AlertDialog.Builder
    /**
     * Set by the first show(); dismiss() and isShowing() check isInitialized, so before show()
     * they do nothing and return false.
     */
    lateinit var alertDialog: AlertDialog
    /**
     * Order matters: layout adds buttons in this order, and setButtonEnabled looks up a button's
     * style by the same index.
     */
    private val buttons = ArrayList<DialogButton>()
    /**
     * Null keeps the window's default dim; a value is applied together with FLAG_DIM_BEHIND in
     * show().
     */
    var dimAmount: Float? = null

    /**
     * Completes on dismissal; a CompletableSubject completes once, so the repeated onComplete
     * calls from dismiss() and the dismiss listener are ignored.
     */
    val closeSubject = CompletableSubject.create()

    val binding: LibraryFilterBinding
    val themedContext = ContextThemeWrapper(context, ThemeStyles.getThemeColorRes(context))
    var buttonAxis = ButtonAxis.AUTO

    init {
        val inflater = LayoutInflater.from(themedContext)
        // Inflated with no parent and not attached; the builder takes the root as the dialog's
        // whole view.
        binding = DataBindingUtil.inflate<LibraryFilterBinding>(
            inflater,
            2131558603,
            null,
            false
        )

        // setOnDismissListener() replaces this listener, so its own wrapper completes closeSubject
        // again.
        dialogBuilder = AlertDialog.Builder(themedContext)
            .setView(binding.root)
            .setOnDismissListener { closeSubject.onComplete() }
    }

    fun setTitle(title: String?) {
        binding.dialogTitle.apply {
            text = title
            visibility =
                if (title != null)
                    View.VISIBLE
                else
                    View.GONE
        }
    }

    fun setMessage(message: String?) {
        binding.dialogMessage.apply {
            text = message
            movementMethod = ScrollingMovementMethod()
            visibility =
                if (message != null)
                    View.VISIBLE
                else
                    View.GONE
        }
    }

    fun setSubMessage(message: String?) {
        binding.dialogSubMessage.apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    fun setInputText(inputText: String?) {
        // Captured before the watcher exists; call setSubMessage first, or the watcher later
        // restores whatever text was there.
        val message = binding.dialogSubMessage.text.toString()
        binding.searchEditText.apply {
            visibility = View.VISIBLE
            // Added before setText, so the initial text fires the mode 0 watcher, which then adds
            // the length-checking one.
            addTextChangedListener(DialogTextWatcher(binding.searchEditText, this@RidiDialog, message, 0))
            setText(inputText)
        }
    }

    fun showDeleteDownloadedCheckbox() {
        binding.titleView.text = "다운로드된 파일 삭제하기"

        val typedValue = TypedValue()
        themedContext.theme.resolveAttribute(2130969061, typedValue, true)
        val selectorResId = typedValue.resourceId

        binding.checkBox.setButtonDrawable(selectorResId)
        binding.checkBox.isChecked = false

        // Tapping anywhere on the header toggles the box; when it is checked, chosenValue()
        // returns the title text.
        binding.headerLayout.setOnClickListener { binding.checkBox.isChecked = !binding.checkBox.isChecked }
        binding.checkboxFrame.visibility = View.VISIBLE
    }

    /**
     * With handledClose true, a click dismisses the dialog before onClick runs.
     */
    fun addButton(text: String, style: ButtonStyle, hidden: Boolean = false, handledClose: Boolean = true, onClick: ((String) -> Any?)? = null) {
        // Hidden buttons are never stored, so they take no index in buttons or in the layout.
        if (hidden) {
            return
        }

        buttons.add(DialogButton(text, style, handledClose, onClick))
    }

    fun addCustomView(view: View, isTopAlign: Boolean) {
        if (isTopAlign) {
            // A visible frame is what adjustCustomViewMargins later checks before zeroing margins.
            binding.customViewFrameLayout.addView(view)
            binding.customViewFrameLayout.visibility = View.VISIBLE
        }
    }

    fun setButtonEnabled(selector: Function2<Int, Button, Boolean>, enabled: Boolean) {
        // Uses the row when show() laid the buttons out horizontally, otherwise the stacked
        // footer.
        val buttonLayout =
            if (binding.optionsLayout.visibility == View.VISIBLE)
                binding.optionsLayout
            else
                binding.footerLayout

        // filterIsInstance drops the divider views, so index counts buttons only; a footer of
        // divider, button, divider, button gives indices 0 and 1.
        buttonLayout.children.filterIsInstance<Button>().forEachIndexed { index, button ->
            if (selector.invoke(index, button)) {
                button.isEnabled = enabled

                val dialogButton = buttons.getOrNull(index)
                val typedAttr = when (dialogButton?.style) {
                    ButtonStyle.NORMAL -> 2130969069
                    ButtonStyle.DESTRUCTIVE -> 2130969063
                    ButtonStyle.SUGGESTION -> 2130969073
                    else -> 2130969069
                }

                val typedValue = TypedValue()
                // Disabled buttons always take the NORMAL color attribute; enabled ones take their
                // own style's.
                themedContext.theme.resolveAttribute(
                    if (enabled)
                        typedAttr
                    else
                        2130969069,
                    typedValue,
                    true
                )

                button.setTextColor(typedValue.data)
            }
        }
    }

    fun show() {
        // Only the first call lays out buttons and creates the dialog; later calls reshow the same
        // one and ignore buttons or axis changes made since.
        if (!this::alertDialog.isInitialized) {
            when (buttonAxis) {
                ButtonAxis.AUTO -> {
                    // Exactly two buttons go side by side; 0, 1, or 3 and more are stacked.
                    if (buttons.size == 2) {
                        layoutHorizontalButtons()
                    } else {
                        layoutVerticalButtons()
                    }
                }

                ButtonAxis.HORIZONTAL -> {
                    layoutHorizontalButtons()
                }

                ButtonAxis.VERTICAL -> {
                    layoutVerticalButtons()
                }
            }

            alertDialog = dialogBuilder.create()
        }

        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.window?.attributes?.gravity = Gravity.CENTER
        alertDialog.window?.attributes?.windowAnimations = 2132083428
        alertDialog.show()
        alertDialog.window?.let { w ->
            val layoutParams = w.attributes

            // Despite the name, this is a fixed 300 dp, applied after alertDialog.show() and
            // truncated to whole pixels.
            val deviceWidth = ViewUtils2.dpToPx(w.context, 300)
            layoutParams.width = deviceWidth.toInt()

            dimAmount?.let { dimAmount ->
                layoutParams.dimAmount = dimAmount

                w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }

            w.attributes = layoutParams
        }

        // Each show() adds a subscription that dismisses on any CloseDialogsEvent; AutoDispose
        // ends it when closeSubject completes.
        RxBus.observe(0, 4, CloseDialogsEvent::class.java)
            .to(AutoDispose.autoDisposable(closeSubject))
            .subscribe {
                dismiss()
            }
    }

    /**
     * Same as the four-argument call with handledClose true, so a click dismisses before the
     * action runs.
     */
    fun addButton(text: String, style: ButtonStyle, hidden: Boolean, onClick: ((String) -> Any?)?) =
        addButton(text, style, hidden, true, onClick)

    /** The hint of the input field that [setInputText] shows. */
    fun setInputHint(hint: String?) {
        binding.searchEditText.hint = hint
    }

    /** Whether back or a touch outside may cancel the dialog; set it before show(). */
    fun setCancelable(cancelable: Boolean) {
        dialogBuilder.setCancelable(cancelable)
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener) {
        dialogBuilder.setOnCancelListener(listener)
    }

    /** Runs on any dismissal of the dialog; set it before show(). */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        // Replaces the init listener, so closeSubject is completed here before the caller's
        // listener runs.
        dialogBuilder.setOnDismissListener { dialog ->
            closeSubject.onComplete()
            listener.onDismiss(dialog)
        }
    }

    /** The value the buttons act on: the checked radio button's text, the input's text, or the checked option's title. */
    private fun chosenValue(): String = when {
        // Checked in order: a checked radio button in a visible group, then a visible input
        // field's text, then the title of a checked checkbox row. For example, with an input field
        // and a checked radio both visible, the radio text wins.
        binding.radioGroup.visibility == View.VISIBLE && binding.radioGroup.checkedRadioButtonId != View.NO_ID ->
            binding.radioGroup.findViewById<RadioButton>(binding.radioGroup.checkedRadioButtonId).text.toString()
        binding.searchEditText.visibility == View.VISIBLE -> binding.searchEditText.text.toString()
        binding.checkboxFrame.visibility == View.VISIBLE && binding.checkBox.isChecked -> binding.titleView.text.toString()
        else -> ""
    }

    fun dismiss() {
        // Before the first show() this does nothing, and closeSubject stays open.
        if (this::alertDialog.isInitialized) {
            closeSubject.onComplete()
            alertDialog.dismiss()
        }
    }

    fun isShowing(): Boolean {
        return if (this::alertDialog.isInitialized) {
            alertDialog.isShowing
        } else {
            false
        }
    }

    private fun createButton(dialogButton: DialogButton, isHorizontalLayout: Boolean): Button {
        // Built with the plain context rather than themedContext, so the text color is set
        // explicitly below.
        val button = Button(context).apply {
            text = dialogButton.text
            setTypeface(null, Typeface.NORMAL)
            setBackgroundColor(Color.TRANSPARENT)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            // A row button is 150 dp wide and a stacked one fills the width; both are 56 dp tall.
            layoutParams = if (isHorizontalLayout) {
                LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(context, 150).toInt(),
                    ViewUtils2.dpToPx(context, 56).toInt()
                )
            } else {
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ViewUtils2.dpToPx(context, 56).toInt()
                )
            }
        }

        // Text color attribute per button style
        val textStyle = when (dialogButton.style) {
            ButtonStyle.NORMAL -> 2130969069
            ButtonStyle.DESTRUCTIVE -> 2130969063
            ButtonStyle.SUGGESTION -> 2130969073
        }

        val typedValue = TypedValue()
        themedContext.theme.resolveAttribute(textStyle, typedValue, true)
        button.setTextColor(typedValue.data)
        button.setOnClickListener {
            if (dialogButton.handledClose) {
                // Dismissal comes first; the input and checkbox views keep their state, so
                // chosenValue() can still read them.
                dismiss()
            }

            dialogButton.onClick?.invoke(chosenValue())
        }

        return button
    }

    private fun layoutHorizontalButtons() {
        binding.optionsLayout.visibility = View.VISIBLE
        binding.dividerView.visibility = View.VISIBLE
        adjustCustomViewMargins()

        // Every button is followed by a divider, so the row also ends with one.
        for (dialogButton in buttons) {
            val verticalDivider = View(context).apply {
                val typedValue = TypedValue()
                themedContext.theme.resolveAttribute(2130969064, typedValue, true)

                layoutParams = LinearLayout.LayoutParams(ViewUtils2.dpToPx(context, 0.5).toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
                setBackgroundColor(typedValue.data)
            }

            val button = createButton(dialogButton, true)
            binding.optionsLayout.addView(button)
            binding.optionsLayout.addView(verticalDivider)
        }
    }

    fun layoutVerticalButtons() {
        binding.footerLayout.visibility = View.VISIBLE
        adjustCustomViewMargins()

        // Each button gets a divider above it, the first included, with the divider color resolved
        // from the theme per button.
        for (dialogButton in buttons) {
            val typedValue = TypedValue()
            themedContext.theme.resolveAttribute(2130969064, typedValue, true)

            binding.footerLayout.apply {
                val divider = View(this@RidiDialog.context).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils2.dpToPx(context, 0.5).toInt())
                    setBackgroundColor(typedValue.data)
                }
                addView(divider)
                addView(createButton(dialogButton, false))
            }
        }
    }

    private fun adjustCustomViewMargins() {
        val frameLayout = binding.customViewFrameLayout
        val dividerView = binding.dividerView
        val optionsLayout = binding.optionsLayout
        val footerLayout = binding.footerLayout

        if (frameLayout.visibility == View.VISIBLE) {
            // Any failure, such as an empty frame or a first child that is not an
            // AlertDialogCustomView, leaves all margins unchanged.
            runCatching {
                val childView = frameLayout.getChildAt(0)
                if ((childView as AlertDialogCustomView).shouldRemoveMargins()) {
                    (footerLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        setMargins(0, 0, 0, 0)
                        footerLayout.layoutParams = this
                    }
                    (optionsLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        setMargins(0, 0, 0, 0)
                        optionsLayout.layoutParams = this
                    }
                    (dividerView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        setMargins(0, 0, 0, 0)
                        dividerView.layoutParams = this
                    }
                }
            }
        }
    }

    /**
     * omitted and 4 == 0 keeps hidden, and omitted and 8 != 0 drops onClick; for example, omitted
     * 12 adds a visible button with no action.
     */
    companion object {
        /** [addButton] with the flags of omitted arguments: bit 4 leaves out hidden, bit 8 the action. */
        @JvmStatic
        fun addButton(dialog: RidiDialog, text: String, style: ButtonStyle, hidden: Boolean, onClick: ((String) -> Any?)?, omitted: Int) =
            dialog.addButton(text, style, omitted and 4 == 0 && hidden, true, if (omitted and 8 != 0) null else onClick)
    }
}

typealias CommonDialog = RidiDialog

typealias AppDialog = RidiDialog
