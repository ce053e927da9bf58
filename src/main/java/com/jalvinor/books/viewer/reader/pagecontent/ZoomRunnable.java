package com.jalvinor.books.viewer.reader.pagecontent;

import android.graphics.Paint;

/**
 * Applies one zoom step at a focus point on PageContentReaderView; with refresh set it also ends
 * the zoom animation and posts an overlay render for the current page.
 */
public final class ZoomRunnable implements Runnable {
    public final PageContentReaderView view;
    public final float scale;
    public final float focusX;
    public final float focusY;
    public final boolean refresh;

    public ZoomRunnable(PageContentReaderView pageContentReaderView, float scale, float focusX, float focusY, boolean refresh) {
        this.view = pageContentReaderView;
        this.scale = scale;
        this.focusX = focusX;
        this.focusY = focusY;
        this.refresh = refresh;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Paint paint = PageContentReaderView.PAINT;
        PageContentReaderView pageContentReaderView = this.view;
        pageContentReaderView.applyZoom(this.scale, this.focusX, this.focusY);
        if (this.refresh) {
            // Only continuous mode clears pendingRefresh, while zoomAnimating is cleared in either
            // mode.
            if (pageContentReaderView.continuousMode) {
                pageContentReaderView.pendingRefresh = false;
            }
            pageContentReaderView.zoomAnimating = false;
            int i = pageContentReaderView.currentPage;
            PageContentView pageContentView = (PageContentView) pageContentReaderView.childViews.get(i);
            // No render is posted when the current page has no child view.
            if (pageContentView != null) {
                pageContentReaderView.post(new ContentRefreshRunnable(pageContentView, 0));
            }
        }
    }
}
