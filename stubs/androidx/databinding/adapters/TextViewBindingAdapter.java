package androidx.databinding.adapters;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

/**
 * Stand-in for androidx.databinding:databinding-adapters (not served): the two text adapters the
 * app's bindings use. setText leaves the text alone when it is unchanged, so that a two-way bound
 * field does not loop; setTextWatcher tells a listener of each edit.
 */
public class TextViewBindingAdapter {
    private TextViewBindingAdapter() {
    }

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) return;
        if (text != null && TextUtils.equals(text, old)) return;
        view.setText(text);
    }

    public static void setTextWatcher(TextView view, InverseBindingListener textAttrChanged) {
        int key = view.getResources().getIdentifier("textWatcher", "id", view.getContext().getPackageName());
        TextWatcher old = (TextWatcher) view.getTag(key);
        if (old != null) view.removeTextChangedListener(old);
        TextWatcher watcher = textAttrChanged == null ? null : new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textAttrChanged.onChange();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        if (watcher != null) view.addTextChangedListener(watcher);
        view.setTag(key, watcher);
    }
}
