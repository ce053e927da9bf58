/*
 * Checks a RidiDialog input field against a 50-character limit. It swaps the sub-message between a
 * fixed error text and the given message, and sets a dialog button's enabled state to match.
 * RidiDialog.setInputText adds a mode 0 watcher before setting the text, and that watcher's
 * afterTextChanged adds the mode 1 watcher on the same field.
 */
package com.jalvinor.books.viewer.common.util

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.EditText

// Mode 0 attaches a mode 1 watcher after the text changes; mode 1 validates the input length.
class DialogTextWatcher(
    private val editText: EditText,
    private val dialog: RidiDialog,
    private val message: String,
    private val mode: Int
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        when (mode) {
            0 -> editText.addTextChangedListener(DialogTextWatcher(editText, dialog, message, 1))
            else -> {}
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (mode) {
            else -> {}
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {}

            else -> {
                // Reads the field through the dialog's binding rather than s; for example, 51
                // characters shows the error and 50 does not.
                if (dialog.binding.searchEditText.text.length > 50) {
                    val typedValue = TypedValue()
                    dialog.themedContext.theme.resolveAttribute(
                        2130969063,
                        typedValue,
                        true
                    )
                    val errorColor = typedValue.data
                    dialog.binding.dialogSubMessage.apply {
                        text = "최대 50자까지 작성 가능합니다."
                        setTextColor(errorColor)
                    }
                    // Over the limit, the button matched by enabledSelector is disabled and
                    // recolored by setButtonEnabled.
                    dialog.setButtonEnabled(ButtonStateSelector.enabledSelector, false)
                } else {
                    val typedValue = TypedValue()
                    dialog.themedContext.theme.resolveAttribute(
                        2130969068,
                        typedValue,
                        true
                    )
                    val textColor = typedValue.data
                    dialog.binding.dialogSubMessage.apply {
                        text = message
                        setTextColor(textColor)
                    }
                    // Within the limit, that button is enabled only for non-empty text: 0
                    // characters disables it and 10 enables it.
                    dialog.setButtonEnabled(
                        ButtonStateSelector.disabledSelector,
                        dialog.binding.searchEditText.text.isNotEmpty()
                    )
                }
            }
        }
    }
}
