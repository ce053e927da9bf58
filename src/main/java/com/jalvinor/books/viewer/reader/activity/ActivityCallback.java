/*
 * Kotlin no-argument callback that picks its action by index, and each index expects a specific
 * activity type as target. Indices 0 and 1 recreate the info settings screen and the reader
 * settings screen. Index 2 returns the review screen's web view. Any other index finishes zoom
 * setup.
 */
package com.jalvinor.books.viewer.reader.activity;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.main.activity.BaseActivity;
import com.jalvinor.books.viewer.reader.ZoomImageEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityCallback implements Function0
{
    public final int index;
    public final BaseActivity target;

    public ActivityCallback(BaseActivity target, int index)
    {
        this.index = index;
        this.target = target;
    }

    @Override
    public Object invoke()
    {
        // A target that does not match the index's activity type fails with ClassCastException
        // when the callback runs.
        switch (index)
        {
            case 0:
            {
                ((ReaderInfoSettingsActivity) target).recreate();
                return Unit.INSTANCE;
            }
            case 1:
            {
                ((ReaderSettingsActivity) target).recreate();
                return Unit.INSTANCE;
            }
            case 2:
            {
                return ((ReviewActivity) target).getWebViewLayout().getWebView();
            }
            default:
            {
                ZoomActivity activity = (ZoomActivity) target;
                // Registers a layout listener on the image view, then clears the animating flag.
                activity.getImageView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(activity, 1));
                activity.animating = false;
                String imageId = activity.imageId;
                // The zoom event is posted only when an image id is set; otherwise nothing is
                // broadcast.
                if (imageId != null)
                {
                    RxBus.post(new ZoomImageEvent(imageId));
                }
                return Unit.INSTANCE;
            }
        }
    }

}
