package com.jalvinor.books.viewer.reader.pagecontent;

import android.graphics.Rect;
import android.view.View;

import com.jalvinor.books.viewer.common.util.BackgroundTask;

/**
 * Keeps a sharper overlay over a page whose on-screen size differs from renderSize: kind 0 works
 * out the page's visible part and starts a SizeRenderTask for it, and any other kind cancels that
 * work and clears the overlay. At most one render is pending per view, as cacheTask is cancelled
 * before a new one is stored, and overlayState records what the shown overlay covers so an
 * unchanged request is skipped.
 */
public final class ContentRefreshRunnable implements Runnable {
    // 0: render the overlay for the visible part of the page, otherwise clear the overlay
    public final int kind;
    public final PageContentView view;

    public ContentRefreshRunnable(PageContentView pageContentView, int i) {
        this.kind = i;
        this.view = pageContentView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        PageContentView pageContentView = this.view;
        switch (i) {
            case 0: {
                // The view's frame in parent coordinates; at exactly renderSize nothing is done
                // and any overlay is left as it is.
                Rect rect = new Rect(pageContentView.getLeft(), pageContentView.getTop(), pageContentView.getRight(), pageContentView.getBottom());
                if (rect.width() != pageContentView.renderSize.width || rect.height() != pageContentView.renderSize.height) {
                    PageSize size = new PageSize(rect.width(), rect.height());
                    PageSize containerSize = pageContentView.baseSize;
                    Rect visibleRect = new Rect(0, 0, containerSize.width, containerSize.height);
                    // The visible part is the frame clipped to the container's baseSize and moved
                    // into page coordinates: a 2000x3000 frame at (-300,-200) with a 1080x1920
                    // base gives (0,0,1080,1920), offset to (300,200,1380,2120). A page fully off
                    // screen fails intersect and renders nothing.
                    if (visibleRect.intersect(rect)) {
                        visibleRect.offset(-rect.left, -rect.top);
                        PageRenderResult overlayState = pageContentView.overlayState;
                        if (overlayState == null || !visibleRect.equals(overlayState.bounds) || !size.equals(pageContentView.overlayState.size)) {
                            BackgroundTask cacheTask = pageContentView.cacheTask;
                            if (cacheTask != null) {
                                cacheTask.cancel();
                                pageContentView.cacheTask = null;
                            }
                            // The overlay view is created once and stays invisible until a render
                            // succeeds.
                            if (pageContentView.overlayImage == null) {
                                pageContentView.overlayImage = new PageImageView(pageContentView.getContext(), true);
                                pageContentView.overlayImage.setPaperColor(pageContentView.paperColor);
                                pageContentView.overlayImage.setVisibility(View.INVISIBLE);
                                pageContentView.addView(pageContentView.overlayImage);
                            }
                            SizeRenderTask task = new SizeRenderTask(pageContentView);
                            pageContentView.cacheTask = task;
                            PageRenderResult request = new PageRenderResult();
                            request.size = size;
                            request.bounds = visibleRect;
                            task.execute(new PageRenderResult[] {request});
                        }
                    }
                }
                return;
            }
            default: {
                BackgroundTask cacheTask = pageContentView.cacheTask;
                if (cacheTask != null) {
                    cacheTask.cancel();
                    pageContentView.cacheTask = null;
                }
                // Forgetting overlayState makes the next kind 0 run render again even for the same
                // bounds and size.
                pageContentView.overlayState = null;
                PageImageView overlayImage = pageContentView.overlayImage;
                if (overlayImage != null) {
                    overlayImage.setImageBitmap(null);
                    pageContentView.overlayImage.setVisibility(View.INVISIBLE);
                }
                return;
            }
        }
    }
}
