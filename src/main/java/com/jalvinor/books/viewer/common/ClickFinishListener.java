/*
 * Click listener that hands the click to a wrapped listener when one was given. Otherwise it
 * finishes the activity, so passing a null listener turns the view into a close button.
 */
package com.jalvinor.books.viewer.common;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class ClickFinishListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final View.OnClickListener listener;

    public ClickFinishListener(final View.OnClickListener listener, final AppCompatActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final View.OnClickListener listener = this.listener;
        if (listener != null) {
            listener.onClick(view);
        } else {
            this.activity.finish();
        }
    }
}
