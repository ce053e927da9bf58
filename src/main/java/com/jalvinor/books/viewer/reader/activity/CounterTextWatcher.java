/*
 * Text watcher that shows the current length of the text against a fixed total in a TextView each
 * time the text changes.
 */
package com.jalvinor.books.viewer.reader.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class CounterTextWatcher implements TextWatcher
{
    public final TextView textView;
    /**
     * Upper count shown after the slash; it is only displayed and is not enforced here.
     */
    public final int total;

    public CounterTextWatcher(TextView textView, int total)
    {
        this.textView = textView;
        this.total = total;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Null text counts as 0. For example, 12 characters with a total of 200 gives "(12 /
        // 200)".
        String text = "(" + (s != null ? s.length() : 0) + " / " + total + ")";
        this.textView.setText(text);
    }
}
