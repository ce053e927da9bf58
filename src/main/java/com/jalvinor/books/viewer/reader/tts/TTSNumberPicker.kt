/*
 * A NumberPicker with its selection divider hidden, through the public property on Android 10 and
 * later and through reflection before that, where a missing field is ignored.
 */
package com.jalvinor.books.viewer.reader.tts

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.NumberPicker

class TTSNumberPicker(context: Context, attrs: AttributeSet?) :
    NumberPicker(context, attrs) {
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selectionDividerHeight = 0
        } else {
            // Older versions only expose the divider height through reflection
            runCatching {
                NumberPicker::class.java.getDeclaredField("mSelectionDividerHeight").apply {
                    isAccessible = true
                }.set(this, 0)
            }
        }
        // Blocking descendant focus keeps the inner text field from taking focus, so values are
        // only picked.
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }
}
