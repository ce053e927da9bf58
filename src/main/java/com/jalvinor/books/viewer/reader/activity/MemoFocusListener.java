/*
 * Focus listener that opens the keyboard for the memo editor's text field when the watched view
 * gains focus. Losing focus does nothing.
 */
package com.jalvinor.books.viewer.reader.activity;

import android.view.View;

import com.jalvinor.books.viewer.reader.KeyboardUtils;

public final class MemoFocusListener implements View.OnFocusChangeListener
{
    public final MemoEditorActivity activity;

    public MemoFocusListener(MemoEditorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            KeyboardUtils.showKeyboard(activity.getEditText());
        }
    }
}
