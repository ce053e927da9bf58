/*
 * ScrollView that holds a LinedEditText, found by tag, and scrolls to the bottom after every
 * layout. It lets the edit text keep touch gestures once its text overflows the visible lines.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.solnovex.ridi.R;

public class LinedEditTextScrollView extends ScrollView {
    private LinedEditText editText;

    public LinedEditTextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The edit text must carry the lined_edit_text_tag string as its tag; otherwise editText
        // stays null and touch interception fails.
        editText = (LinedEditText) findViewWithTag(getResources().getString(R.string.lined_edit_text_tag));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The scroll view intercepts only when its own logic wants to and the text still fits.
        // Once the text overflows, drags always reach the edit text.
        return super.onInterceptTouchEvent(ev) && !editText.hasOverflow();
    }
}
