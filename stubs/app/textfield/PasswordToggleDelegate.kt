// Stand-in for Material's password-toggle end icon delegate of TextInputLayout (package-private in the library): the field it masks and the icon refresh.
package app.textfield

import android.widget.EditText

interface PasswordToggleDelegate {
    val editText: EditText?

    /** Updates the end icon after the masking changed. */
    fun refreshState()
}
