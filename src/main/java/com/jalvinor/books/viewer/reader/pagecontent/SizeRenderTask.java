package com.jalvinor.books.viewer.reader.pagecontent;

import android.view.View;

import com.jalvinor.books.viewer.common.util.BackgroundTask;

/**
 * Renders the visible part of the page at high precision off the main thread and installs the
 * bitmap as the view's overlay.
 */
public final class SizeRenderTask extends BackgroundTask<PageRenderResult, Void, PageRenderResult> {
    public final PageContentView view;

    public SizeRenderTask(PageContentView view) {
        this.view = view;
    }

    @Override
    public final PageRenderResult doInBackground(PageRenderResult[] params) {
        PageRenderResult state = params[0];
        if (view.pageImage != null) {
            // Negative bounds offsets shift the page so the bounds' top-left lands at the bitmap's
            // origin: bounds (300,200,1380,2120) on a 2000x3000 page give a 1080x1920 bitmap.
            state.bitmap = view.pageImage.render(state.bounds.width(), state.bounds.height(), -state.bounds.left, -state.bounds.top, state.size.width, state.size.height, true);
        }
        return state;
    }

    @Override
    public final void onPostExecute(PageRenderResult state) {
        // Results from a task that has since been replaced or cleared are dropped, as is a null
        // bitmap.
        if (view.cacheTask == this && state.bitmap != null) {
            view.overlayState = state;
            view.overlayImage.setImageBitmap(state.bitmap);
            view.overlayImage.setVisibility(View.VISIBLE);
            view.requestLayout();
        }
    }
}
