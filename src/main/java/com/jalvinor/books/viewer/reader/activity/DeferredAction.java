/*
 * Runnable for deferred work: index 0 makes the target view visible, and any other index finishes
 * the zoom activity.
 */
package com.jalvinor.books.viewer.reader.activity;

import android.view.KeyEvent;
import android.view.View;

public final class DeferredAction implements Runnable
{
    public final int index;
    public final KeyEvent.Callback target;

    public DeferredAction(KeyEvent.Callback target, int index)
    {
        this.index = index;
        this.target = target;
    }

    @Override
    public void run()
    {
        switch (index)
        {
            case 0:
                ((View) target).setVisibility(View.VISIBLE);
                return;
            default:
                // Needs the target to be a ZoomActivity, or the cast throws.
                ZoomActivity.finishActivity((ZoomActivity) target);
        }
    }
}
