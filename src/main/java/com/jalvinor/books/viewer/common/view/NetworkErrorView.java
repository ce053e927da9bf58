/*
 * Vertical error panel with a title, an instruction line, a reload button and a show-downloaded
 * button. The constructor inflates the layout into itself, looks up the child views and wires both
 * buttons. Reload runs whatever Runnable is in reloadListener, and show-downloaded posts a
 * CodeHolder with code 1 on RxBus. Title and instruction are read from and written to the text
 * views directly, while the error code is only stored.
 */
package com.jalvinor.books.viewer.common.view;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.main.CodeHolder;

import app.reader.ui.ConsumeTouchListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvinor.books.viewer.R;
import com.jalvinor.books.viewer.reader.ViewUtils2;

public class NetworkErrorView extends LinearLayout {
    public static final int DEFAULT_ERROR_CODE = 0;

    public final TextView titleView;
    public final TextView instructionView;
    /** Runs when the reload button is pressed. */
    public Runnable reloadListener;

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        // The background color comes from a theme attribute resolved against this view.
        setBackgroundColor(ViewUtils2.getColor(ViewUtils2.resolveAttr(2130969777, this), this));

        // Inflating with this as parent attaches the layout's children here, which must happen
        // before the findViewById calls below.
        LayoutInflater.from(getContext()).inflate(2131558703, this);
        titleView = findViewById(R.id.txtTitle);
        instructionView = findViewById(R.id.txtInstruction);

        // The listener is read at click time, so it may be set or replaced after construction; a
        // null listener makes the click do nothing.
        findViewById(R.id.btnReload).setOnClickListener(v -> {
            if (reloadListener != null) {
                reloadListener.run();
            }
        });

        findViewById(R.id.btnShowDownloaded).setOnClickListener(v -> RxBus.post(new CodeHolder(1)));

        setOnTouchListener(new ConsumeTouchListener(11));
    }

    /** The code of the last error, kept but not shown. */
    private String errorCode;

    /**
     * The error code is not shown.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorTitle() {
        return titleView.getText().toString();
    }

    public String getErrorInstruction() {
        return instructionView.getText().toString();
    }

    public void setErrorTitle(String errorTitle) {
        titleView.setText(errorTitle);
    }

    public void setErrorInstruction(String errorInstruction) {
        instructionView.setText(errorInstruction);
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        // Adapts the interface to a Runnable by method reference; passing null clears the
        // listener.
        this.reloadListener = onReloadListener == null ? null : onReloadListener::onReload;
    }

    /** What the reload button does. */
    public interface OnReloadListener {
        void onReload();
    }

    public void setShowDownloaded(Boolean display) {
        // The Boolean is unboxed, so a null argument throws NullPointerException.
        findViewById(R.id.btnShowDownloaded).setVisibility(display ? VISIBLE : GONE);
    }
}
