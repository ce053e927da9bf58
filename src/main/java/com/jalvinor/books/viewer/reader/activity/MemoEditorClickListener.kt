/*
 * Handles three memo-editor clicks chosen by flags. A value of 0 saves the edit text's current
 * content, 1 asks the activity to confirm saving and leaving, and any other value opens a small
 * popup next to the clicked view. The popup's single text view sends its clicks through
 * ClickDispatcher, which is given the activity and the popup window.
 */
package com.jalvinor.books.viewer.reader.activity

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.ui.click.ClickDispatcher
import com.jalvinor.books.viewer.reader.ViewUtils
import mathutil.MathUtils

class MemoEditorClickListener(
    private val activity: MemoEditorActivity,
    private val flags: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val memoEditorActivity = this.activity
        if (flags != 0) {
            if (flags != 1) {
                val anchor = view!!
                // Popup with a single "delete" entry, aligned to the right edge of the anchor.
                val window = PopupWindow(
                    MathUtils.roundToInt(ViewUtils.dpToPx(memoEditorActivity, 192)),
                    MathUtils.roundToInt(ViewUtils.dpToPx(memoEditorActivity, 61))
                )
                // Being outside-touchable and focusable lets a tap outside close the popup and
                // lets the popup take key input.
                window.isOutsideTouchable = true
                window.isFocusable = true
                window.setBackgroundDrawable(ViewUtils.getDrawable(2131231361, memoEditorActivity))
                val textView = android.widget.TextView(memoEditorActivity)
                // -1 is MATCH_PARENT on both axes, so the text fills the 192 by 61 dp popup.
                textView.layoutParams = ViewGroup.LayoutParams(-1, -1)
                textView.text = "\uc0ad\uc81c"
                textView.setTextColor(ViewUtils.getColor(2131101177, textView))
                textView.setTextSize(1, 16.0f)
                val horizontalPadding = 14
                textView.setPaddingRelative(
                    MathUtils.roundToInt(ViewUtils.viewDpToPx(textView, horizontalPadding)),
                    MathUtils.roundToInt(ViewUtils.viewDpToPx(textView, 11.5f)),
                    MathUtils.roundToInt(ViewUtils.viewDpToPx(textView, horizontalPadding)),
                    MathUtils.roundToInt(ViewUtils.viewDpToPx(textView, 10.5f))
                )
                textView.isFocusableInTouchMode = true
                textView.setOnClickListener(ClickDispatcher(23, memoEditorActivity, window))
                window.contentView = textView
                val location = IntArray(2)
                anchor.getLocationInWindow(location)
                val x = location[0]
                // The left edge is the anchor's x in the window plus its width minus the popup
                // width, so the right edges line up. For example, an anchor at x 500 that is 300
                // px wide, with a 576 px popup, gives 224; 2 dp is then added.
                val left = anchor.width + x - window.width
                // Gravity 0 makes x and y offsets from the window's top-left corner, and y is the
                // anchor's top raised by the anchor's own height, which places the popup above the
                // anchor.
                window.showAtLocation(
                    anchor,
                    0,
                    MathUtils.roundToInt(ViewUtils.dpToPx(memoEditorActivity, 2)) + left,
                    location[1] - anchor.height
                )
                // Focus is requested after showing, so the text view, which is focusable in touch
                // mode, takes focus inside the focusable popup.
                textView.requestFocus()
            } else {
                memoEditorActivity.confirmSaveAndExit()
            }
        } else {
            memoEditorActivity.saveMemo(memoEditorActivity.editText.text.toString())
        }
    }
}
