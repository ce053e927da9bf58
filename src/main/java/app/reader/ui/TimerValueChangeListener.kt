package app.reader.ui

import android.widget.NumberPicker

/**
 * Keeps the timer pickers consistent: kind 0 follows the minute picker (wrapping carries into the
 * hours), any other kind the hour picker (a zero duration is not allowed).
 */
class TimerValueChangeListener(private val panel: BookmarkDialogCallback, private val kind: Int) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        when (kind) {
            0 -> BookmarkDialogCallback.adjustHourPicker(panel, oldVal, newVal)
            else -> BookmarkDialogCallback.adjustMinutePicker(panel, newVal)
        }
    }
}
