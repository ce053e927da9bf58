package com.jalvinor.books.viewer.reader.pagecontent;

import android.graphics.Bitmap;
import android.view.View;

import com.jalvinor.books.viewer.common.util.BackgroundTask;

/**
 * Renders the whole current page into one bitmap off the main thread at the view's renderSize,
 * then shows it in the back image. The view's load-start and load-finish hooks bracket the task
 * whether it completes or is cancelled.
 */
public final class BitmapRenderTask extends BackgroundTask<Void, Void, Bitmap> {
    public final PageContentView view;

    public BitmapRenderTask(PageContentView view) {
        this.view = view;
    }

    @Override
    public final Bitmap doInBackground(Void[] params) {
        Bitmap bitmap = null;
        PageContent pageImage = view.pageImage;
        if (pageImage != null) {
            // Offsets of 0 and a page size equal to the bitmap size draw the full page, at low
            // precision.
            bitmap = pageImage.render(view.renderSize.width, view.renderSize.height, 0, 0, view.renderSize.width, view.renderSize.height, false);
        }
        return bitmap;
    }

    @Override
    public final void onCancelled() {
        view.onLoadFinished();
    }

    @Override
    public final void onPostExecute(Bitmap bitmap) {
        PageContentView view = this.view;
        view.onLoadFinished();
        PageImageView image = view.backImage;
        image.setImageBitmap(bitmap);
        image.setVisibility(View.VISIBLE);
        view.imageLoaded = true;
        // A layout pass is requested only when the bitmap's size differs from the image view's,
        // and imageLoaded is set even when no page existed and the bitmap is null.
        if (bitmap != null && (bitmap.getWidth() != image.getWidth() || bitmap.getHeight() != image.getHeight())) {
            view.requestLayout();
        }
    }

    @Override
    public final void onPreExecute() {
        view.onLoadStarted();
    }
}
