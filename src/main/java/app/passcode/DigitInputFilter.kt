package app.passcode

import android.text.InputFilter
import android.text.Spanned

/** Lets only the digits 0 to 9 into a passcode field. */
class DigitInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val digits = source.subSequence(start, end).filter { it in '0'..'9' }
        // null keeps the input as typed; anything else replaces it.
        return if (digits.length == end - start) null else digits
    }
}
