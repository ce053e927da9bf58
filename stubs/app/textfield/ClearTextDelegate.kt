// Stand-in for Material's clear-text end icon delegate of TextInputLayout (package-private in the library): the field it clears and the icon refresh.
package app.textfield

import android.widget.EditText

interface ClearTextDelegate {
    val editText: EditText?

    /** Updates the end icon after the text changed. */
    fun refreshState()
}
