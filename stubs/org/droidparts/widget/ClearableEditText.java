package org.droidparts.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.widget.EditText;

/**
 * Stand-in for DroidParts' ClearableEditText (org.droidparts:droidparts, not served): an EditText
 * that shows a clear icon at its end while it has focus and text; a tap on the icon empties it and
 * tells the listener.
 */
public class ClearableEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    public interface Listener {
        void didClearText();
    }

    private Drawable clearIcon;
    private Listener listener;
    private OnTouchListener touchListener;
    private OnFocusChangeListener focusListener;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearIcon = getCompoundDrawablesRelative()[2];
        if (clearIcon == null) {
            clearIcon = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListener = listener;
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (getCompoundDrawablesRelative()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
                if (listener != null) listener.didClearText();
            }
            return true;
        }
        return touchListener != null && touchListener.onTouch(view, event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Editable text = getText();
        setClearIconVisible(hasFocus && text != null && text.length() > 0);
        if (focusListener != null) focusListener.onFocusChange(view, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isFocused()) setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
