/*
 * View factory for a ViewSwitcher on the share screen. Each call builds a fresh ImageView that
 * fills its FrameLayout parent and scales its image to fit centered.
 */
package com.jalvinor.books.viewer.reader.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public final class ShareImageViewFactory implements ViewSwitcher.ViewFactory
{
    public final ShareActivity activity;

    public ShareImageViewFactory(ShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public View makeView()
    {
        ImageView imageView = new ImageView(activity);
        // FIT_CENTER keeps the aspect ratio and fits the whole image inside the view.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return imageView;
    }

}
