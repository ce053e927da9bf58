/*
 * Click listener whose index chooses among three actions. Index 0 clears an edit field and brings
 * up the keyboard, index 1 closes a search screen, and any other index closes the zoom screen.
 */
package com.jalvinor.books.viewer.reader.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jalvinor.books.viewer.reader.KeyboardUtils;

public final class ClickActionListener implements View.OnClickListener
{
    public final int index;
    public final KeyEvent.Callback target;

    public ClickActionListener(KeyEvent.Callback target, int index)
    {
        this.index = index;
        this.target = target;
    }

    @Override
    public void onClick(View view)
    {
        // The target's runtime type must match the index: EditText for 0, BaseSearchActivity for 1
        // and ZoomActivity otherwise.
        switch (index)
        {
            case 0:
            {
                ((EditText) target).setText("");
                ((EditText) target).requestFocus();
                // Focus is requested before the keyboard is shown, so the keyboard opens on this
                // field.
                KeyboardUtils.showKeyboard(((EditText) target));
                return;
            }
            case 1:
            {
                ((BaseSearchActivity) target).finish();
                return;
            }
            default:
            {
                ((ZoomActivity) target).finish();
            }
        }
    }
}
