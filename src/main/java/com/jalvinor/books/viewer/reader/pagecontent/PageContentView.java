/*
 * Shows one page inside a frame and runs the background tasks that load and draw it. renderPage
 * clears the view with reset, then starts a PageLoadTask for the new index. A PageContent passed
 * to applyPageContent fixes the render size from the fit policy and starts a BitmapRenderTask. The
 * activity behind pageSource holds a loading counter for every view built with it, and this view
 * raises, lowers and mirrors that counter on the activity's indicator. Layout stretches the back
 * image over the whole view and keeps the overlay only while its recorded size still matches.
 */
package com.jalvinor.books.viewer.reader.pagecontent;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvinor.books.viewer.reader.pagebased.pdf.PDFReaderActivity;

public class PageContentView extends FrameLayout {
    public final int paperColor;
    public final PageSize baseSize;
    public final PageContentMarker pageSource;
    public final PageImageView backImage;
    public final ScaleCalculator scaler;

    public PageImageView overlayImage;
    public PageRenderResult overlayState;
    public PageLoadTask renderTask;
    public BitmapRenderTask loadTask;
    public SizeRenderTask cacheTask;
    public PageContent pageImage;
    public PageSize renderSize;
    // Integer.MIN_VALUE means no page is bound to this view
    public int index = Integer.MIN_VALUE;
    public boolean loading;
    public boolean imageLoaded;

    public PageContentView(
            Context context,
            int containerWidth,
            int containerHeight,
            int paperColor,
            ScaleCalculator scaler,
            PageContentMarker source
    ) {
        super(context, null);

        // baseSize is the container size at construction and never changes afterwards; reset puts
        // renderSize back to it.
        this.baseSize = new PageSize(containerWidth, containerHeight);
        this.paperColor = paperColor;
        this.scaler = scaler;
        this.pageSource = source;

        renderSize = baseSize;

        backImage = new PageImageView(context, false);
        backImage.setPaperColor(paperColor);
        backImage.setVisibility(INVISIBLE);
        addView(backImage);
    }

    public static void applyPageContent(PageContentView view, PageContent pageContent) {
        view.setPageContent(pageContent);
    }

    private void setPageContent(PageContent pageContent) {
        // A null content goes to clearPageContent and returns before any task or field is touched.
        if (pageContent == null) {
            clearPageContent();
            return;
        }
        // Any earlier bitmap task is cancelled and dropped before the new one starts, so at most
        // one is held at a time.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        pageImage = pageContent;
        PageSize2 pageSize = pageContent.getSize();

        float currentScale;

        // Example: if the scaler returns 1.8 for a 600 by 800 page, renderSize becomes 1080 by
        // 1440. The int casts truncate, so a width of 601 gives 1081.8, which becomes 1081.
        currentScale = scaler.calculateScale(baseSize.width, baseSize.height, pageSize);

        renderSize = new PageSize(
                (int) (pageSize.width * currentScale),
                (int) (pageSize.height * currentScale)
        );

        loadTask = new BitmapRenderTask(PageContentView.this);
        loadTask.execute(new Void[0]);
    }

    /**
     * Returns the view to its unbound state. It cancels the load, bitmap and size tasks, forgets
     * the page content, restores the base size, and blanks both images. Each task field is nulled
     * after its cancel, so a later reset skips it.
     */
    public final void reset() {
        index = Integer.MIN_VALUE;

        if (renderTask != null) {
            renderTask.cancel();
            renderTask = null;
        }

        pageImage = null;
        loading = false;

        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        if (cacheTask != null) {
            cacheTask.cancel();
            cacheTask = null;
        }

        renderSize = baseSize;

        backImage.setImageBitmap(null);
        backImage.setVisibility(INVISIBLE);
        if (overlayImage != null) {
            overlayImage.setImageBitmap(null);
            overlayImage.setVisibility(INVISIBLE);
        }
    }

    public final void renderPage(PageContentProvider pageDoc, int pageIndex) {
        // Reset runs first so that the tasks and images of a page shown earlier in a recycled view
        // are dropped before the new index is bound.
        reset();

        index = pageIndex;

        renderTask = new PageLoadTask(this, pageDoc, pageIndex);
        renderTask.execute(new Void[0]);
    }

    public void decrementLoading() {
        if (pageSource != null) {
            // pageSource must be a PDFReaderActivity whenever it is non-null, or this cast throws.
            PDFReaderActivity activity = (PDFReaderActivity) pageSource;
            int count = activity.loadingCount - 1;
            // The count is clamped at zero, so an extra decrement cannot drive it negative: 0
            // stays 0 and the indicator is hidden.
            if (count < 0) {
                count = 0;
            }
            activity.loadingCount = count;
            View indicator = activity.loadingIndicator;
            if (indicator != null) {
                indicator.setVisibility(count <= 0 ? INVISIBLE : VISIBLE);
            }
        }
    }

    public void clearPageContent() {
    }

    /** A load of this page started: the loading indicator counts it. */
    public void onLoadStarted() {
        incrementLoading();
    }

    public void onLoadFinished() {
        decrementLoading();
    }

    public void incrementLoading() {
        if (pageSource != null) {
            PDFReaderActivity activity = (PDFReaderActivity) pageSource;
            // The pre-increment stores the new count on the activity before the indicator check,
            // and any count above zero shows the indicator.
            int count = ++activity.loadingCount;
            View indicator = activity.loadingIndicator;
            if (indicator != null) {
                indicator.setVisibility(count <= 0 ? INVISIBLE : VISIBLE);
            }
        }
    }

    public boolean isLoading() {
        return false;
    }

    public int getIndex() {
        return index;
    }

    public PageSize getRenderSize() {
        return renderSize;
    }

    @Override
    public final boolean isOpaque() {
        // Reporting opaque lets the framework skip drawing whatever lies behind this view.
        return true;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;
        backImage.layout(0, 0, width, height);

        if (overlayState != null) {
            // The overlay is placed at its recorded bounds only when it was made for exactly this
            // width and height. overlayImage must be non-null whenever overlayState is.
            if (overlayState.size.width == width && overlayState.size.height == height) {
                overlayImage.layout(
                        overlayState.bounds.left,
                        overlayState.bounds.top,
                        overlayState.bounds.right,
                        overlayState.bounds.bottom
                );
            } else {
                // After a size change the recorded bounds are stale, so the overlay is discarded
                // rather than drawn in the wrong place.
                overlayState = null;
                if (overlayImage != null) {
                    overlayImage.setImageBitmap(null);
                    overlayImage.setVisibility(INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // Only an UNSPECIFIED dimension falls back to renderSize. EXACTLY and AT_MOST both take
        // the full spec size, so an AT_MOST width of 1080 measures 1080 even when renderSize is
        // narrower.
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                ? renderSize.width
                : MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                ? renderSize.height
                : MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(width, height);
    }
}
