/*
 * Keeps page views keyed by page index in childViews. They come from the adapter and are recycled
 * through viewCache. onLayout places them from currentPage, scrollOffsetX/Y and scale: in page
 * mode only the current page and its two neighbours exist, and in scroll mode only the pages from
 * currentPage to the bottom edge. Touches go to a gesture detector and a scale detector, which
 * change offsets or scale and request layout. Page turns and flings run a Scroller posted through
 * ScrollRunnable. When an animation ends, onScrollFinished applies pendingPageDelta and queues a
 * delayed settle runnable.
 */
package com.jalvinor.books.viewer.reader.pagecontent;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.jalvinor.books.viewer.reader.lastpage.ScrollTouchHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the pages of a page-based book (comics, PDF) that an adapter supplies: one page at a time,
 * turned by swipes and taps, or in scroll mode all pages in one vertical strip. Pages can be zoomed
 * with a pinch or a double tap. In reverse direction the next page lies to the left.
 */
public class PageContentReaderView extends ViewGroup implements ScrollTouchHandler {
    public static final Paint PAINT = new Paint();

    /**
     * applyZoom keeps scale between 1 and this.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * Length in ms of page-turn, slide-back and scrollByOffset animations.
     */
    private static final int PAGE_TURN_DURATION = 250;
    /**
     * Delay in ms before the settle runnable runs after a scroll ends.
     */
    private static final int SETTLE_DELAY = 200;

    public BaseAdapter adapter;
    /**
     * Page views now attached, by page index; views dropped from here go to viewCache.
     */
    public final SparseArray<PageContentView> childViews = new SparseArray<>();
    public final LinkedList<View> viewCache = new LinkedList<>();
    public final Scroller scroller;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ScrollListener scrollListener;
    public ScrollRunnable settleRunnable;

    /**
     * Clamped to the adapter range in onLayout; in scroll mode layoutStrip moves it as the strip
     * passes page boundaries.
     */
    public int currentPage;
    /**
     * Horizontal shift of the current page from its centred place, in pixels; unzoomed in page
     * mode it is the live drag that settlePage judges.
     */
    public int scrollOffsetX;
    /**
     * In page mode, the vertical pan from centre; in scroll mode, how far the current page's top
     * lies above the view's top.
     */
    public int scrollOffsetY;
    /**
     * Reset to 0 before each Scroller start, since every animation here starts at 0,0.
     */
    public int lastScrollerX;
    public int lastScrollerY;
    public float scale = 1f;

    public boolean continuousMode;
    public boolean reverseDirection;
    public boolean keepScrollOffsetEnabled;
    public boolean slidingEffect = true;
    /**
     * Set by a scroll-mode fling and cleared by stopScrolling; while set, lifting the finger does
     * not settle the page.
     */
    public boolean flinging;
    public boolean zooming;
    public boolean zoomAnimating;
    public boolean pendingRefresh;
    public boolean notifyScrollEnd;
    public boolean loadNextBookPending;
    public boolean scrollSettled = true;

    private int pageGapPixels;
    private int flingDistanceThreshold;
    private int flingVelocityThreshold;
    private boolean doubleTapScalingEnabled;
    private boolean flexibleContentSize;
    // Page change that the running scroll animation ends in: -1, 0 or 1.
    private int pendingPageDelta;
    /**
     * True from the first onScroll of a gesture until the finger lifts; it tells onTouchEvent that
     * a drag needs settling.
     */
    private boolean scrolling;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    /**
     * Any change to the adapter's data drops all page views, so they are rebuilt.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    };

    public PageContentReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new Gestures());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestures());
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        // The new adapter must not be null, since it is registered at once.
        adapter.registerDataSetObserver(dataSetObserver);
        // resetViews keeps currentPage, moving it back to the last page if the new adapter has
        // fewer pages.
        resetViews();
    }

    public int getCurrentIndex() {
        return currentPage;
    }

    /** Shows the page at once, without animation. */
    public void setCurrentIndex(int index) {
        // A missing adapter or an out-of-range index is ignored, leaving the page as it was.
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        stopScrolling();
        currentPage = index;
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        requestLayout();
        // Posted, so the listener runs after this call returns.
        post(this::notifyPageShown);
    }

    public int getCurrentPosition() {
        return currentPage;
    }

    public SparseArray<PageContentView> getPageViews() {
        return childViews;
    }

    public LinkedList<View> getViewCache() {
        return viewCache;
    }

    public boolean getScrollMode() {
        return continuousMode;
    }

    public boolean isScrollMode() {
        return continuousMode;
    }

    public boolean getReverseDirection() {
        return reverseDirection;
    }

    public boolean isReverseDirection() {
        return reverseDirection;
    }

    public boolean getKeepScrollOffsetEnabled() {
        return keepScrollOffsetEnabled;
    }

    public boolean isKeepScrollOffsetEnabled() {
        return keepScrollOffsetEnabled;
    }

    public void setKeepScrollOffsetEnabled(boolean enabled) {
        keepScrollOffsetEnabled = enabled;
    }

    public float getScale() {
        return scale;
    }

    public void setPageGapPixels(int pixels) {
        pageGapPixels = pixels;
    }

    public void setListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setFlingDistanceThreshold(int pixels) {
        flingDistanceThreshold = pixels;
    }

    public void setFlingVelocityThreshold(int pixelsPerSecond) {
        flingVelocityThreshold = pixelsPerSecond;
    }

    public void setDoubleTapScalingEnabled(boolean enabled) {
        doubleTapScalingEnabled = enabled;
    }

    public void setFlexibleContentSize(boolean flexible) {
        flexibleContentSize = flexible;
    }

    /** Switches between pages and the scroll strip; the current page stays. */
    public void applyPagingMode(boolean scrollMode, boolean reverse, boolean sliding) {
        continuousMode = scrollMode;
        reverseDirection = reverse;
        slidingEffect = sliding;
        // Zoom and offsets are reset, since the offsets mean different things in the two modes.
        scale = 1f;
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        requestLayout();
    }

    /** Where the current page's top left corner lies in this view. */
    public PointF getScrollOffset() {
        Point offset = getRealScrollOffset();
        return new PointF(offset.x, offset.y);
    }

    @Override
    public Point getRealScrollOffset() {
        PageContentView view = childViews.get(currentPage);
        // With no view for the current page, the origin is returned.
        return view == null ? new Point(0, 0) : new Point(view.getLeft(), view.getTop());
    }

    /** The size the current page is rendered at, before zoom. */
    public PageSize getRenderSize() {
        PageContentView view = childViews.get(currentPage);
        // Null while the current page has no view.
        return view == null ? null : view.renderSize;
    }

    public List<Integer> getVisibleChildIndexList() {
        List<Integer> visible = new ArrayList<>();
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < childViews.size(); i++) {
            View view = childViews.valueAt(i);
            // A page counts as visible if any part overlaps the view; the indexes come back in
            // ascending order.
            if (Rect.intersects(bounds, new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()))) {
                visible.add(childViews.keyAt(i));
            }
        }
        java.util.Collections.sort(visible);
        return visible;
    }

    public void moveToNext() {
        if (continuousMode) {
            // Steps by 90% of the height; in a 2000 px view that is 1800 px, so a strip of the old
            // view stays in sight.
            scrollByOffset(getHeight() * 9 / 10);
        } else {
            turnPage(1);
        }
    }

    public void moveToPrevious() {
        if (continuousMode) {
            scrollByOffset(-getHeight() * 9 / 10);
        } else {
            turnPage(-1);
        }
    }

    /** Scrolls the strip by the distance (negative is up). */
    public void scrollByOffset(int distance) {
        stopScrolling();
        lastScrollerX = 0;
        lastScrollerY = 0;
        // The Scroller runs only vertically, from 0 to the distance.
        scroller.startScroll(0, 0, 0, distance, PAGE_TURN_DURATION);
        notifyScrollEnd = true;
        post(new ScrollRunnable(this, 0));
    }

    public void stopScrolling() {
        // Stops the Scroller where it is.
        scroller.forceFinished(true);
        flinging = false;
    }

    /** Builds the view of the last slot (the end of the book) ahead of time. */
    public void prepareLastPage() {
        if (adapter != null && adapter.getCount() > 0) {
            // obtainChild adds the view now; a later layout keeps it only if it falls in the range
            // kept around the current page.
            obtainChild(adapter.getCount() - 1);
            requestLayout();
        }
    }

    /** Renders every page again, e.g. after the images changed. */
    public void invalidatePages() {
        for (int i = 0; i < childViews.size(); i++) {
            int index = childViews.keyAt(i);
            // The returned view is ignored, so only changes the adapter makes to the view passed
            // in take effect.
            adapter.getView(index, childViews.valueAt(i), this);
        }
        requestLayout();
    }

    /** Called when a scroll animation has ended. */
    public void onScrollFinished() {
        // A page turn ends by moving currentPage by the delta and recentring; a slide-back has
        // delta 0 and keeps the page.
        if (pendingPageDelta != 0) {
            currentPage += pendingPageDelta;
            pendingPageDelta = 0;
            scrollOffsetX = 0;
            scrollOffsetY = 0;
            requestLayout();
            notifyPageShown();
        }
        if (settleRunnable != null) {
            // Only the latest settle runnable stays queued, so a quick series of scroll ends fires
            // it once.
            mainHandler.removeCallbacks(settleRunnable);
        }
        settleRunnable = new ScrollRunnable(this, 1);
        mainHandler.postDelayed(settleRunnable, SETTLE_DELAY);
    }

    /** Renders the visible pages sharply, and drops the sharp renders of the others. */
    public void refreshVisiblePages() {
        List<Integer> visible = getVisibleChildIndexList();
        for (int i = 0; i < childViews.size(); i++) {
            int index = childViews.keyAt(i);
            post(new ContentRefreshRunnable(childViews.valueAt(i), visible.contains(index) ? 0 : 1));
        }
    }

    /** Zooms to the scale, keeping the focus point where it is. */
    public void applyZoom(float newScale, float focusX, float focusY) {
        // For example, 5 becomes 4 and 0.5 becomes 1.
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        float factor = newScale / scale;
        // The page point under the focus keeps its place: its distance to the page centre grows
        // by the factor.
        float centerX = getWidth() / 2f + scrollOffsetX;
        // Width 1000, offset 0, zooming from 1 to 2 at focus x 700: centerX is 500, so the offset
        // becomes 700 - 400 - 500 = -200. The centre moves to 300, and the point that was 200 px
        // right of centre ends at 700.
        scrollOffsetX = Math.round(focusX - (focusX - centerX) * factor - getWidth() / 2f);
        if (continuousMode) {
            // Here the offset is measured from the page top. For example, offset 100 and focus 400
            // with factor 2 gives 600: the point 500 px down the page ends 1000 px down, which is
            // still at 400 on screen.
            scrollOffsetY = Math.round((scrollOffsetY + focusY) * factor - focusY);
        } else {
            float centerY = getHeight() / 2f + scrollOffsetY;
            scrollOffsetY = Math.round(focusY - (focusY - centerY) * factor - getHeight() / 2f);
        }
        scale = newScale;
        // Back at scale 1 in page mode the page is recentred, so rounding leaves no stray offset.
        if (scale == 1f && !continuousMode) {
            scrollOffsetX = 0;
            scrollOffsetY = 0;
        }
        requestLayout();
    }

    /** Drops every page view; they are built again from the adapter. */
    public void resetViews() {
        for (int i = 0; i < childViews.size(); i++) {
            PageContentView view = childViews.valueAt(i);
            // Each view is reset before removal, and the cache is emptied too, so no old view is
            // reused.
            view.reset();
            removeViewInLayout(view);
        }
        childViews.clear();
        viewCache.clear();
        // currentPage is moved back inside a smaller adapter; an empty adapter gives 0.
        if (adapter != null && currentPage >= adapter.getCount()) {
            currentPage = Math.max(0, adapter.getCount() - 1);
        }
        requestLayout();
    }

    private void turnPage(int direction) {
        if (adapter == null) {
            return;
        }
        int target = currentPage + direction;
        // At either end of the book the call does nothing.
        if (target < 0 || target >= adapter.getCount()) {
            return;
        }
        stopScrolling();
        PageContentView view = childViews.get(currentPage);
        // With no sliding effect, no view for the page, or before the first layout, the page
        // changes at once.
        if (!slidingEffect || view == null || getWidth() == 0) {
            setCurrentIndex(target);
            return;
        }
        // The next page comes in from the right, or from the left in reverse direction.
        int side = reverseDirection ? -direction : direction;
        // Width 1000, gap 20, a forward turn (side 1) after a 150 px left drag (offset -150):
        // -1020 + 150 = -870, the rest of the way to the neighbour's place.
        int distance = -side * (view.getWidth() + pageGapPixels) - scrollOffsetX;
        // onScrollFinished applies this delta when the animation ends.
        pendingPageDelta = direction;
        lastScrollerX = 0;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, distance, 0, PAGE_TURN_DURATION);
        post(new ScrollRunnable(this, 0));
    }

    // After a drag: turn the page if it was dragged far enough, else slide back.
    private void settlePage() {
        // Scroll mode and zoomed pages do not snap; the lift simply counts as a finished scroll.
        if (continuousMode || scale > 1f || adapter == null) {
            onScrollFinished();
            return;
        }
        int direction = 0;
        // With a threshold of 100, an offset of -150 (dragged left) gives direction 1, the next
        // page; reverse direction turns it to -1.
        if (Math.abs(scrollOffsetX) > flingDistanceThreshold) {
            direction = scrollOffsetX < 0 ? 1 : -1;
            if (reverseDirection) {
                direction = -direction;
            }
        }
        int target = currentPage + direction;
        if (direction != 0 && target >= 0 && target < adapter.getCount()) {
            turnPage(direction);
        } else {
            // A short drag, or a drag past either end of the book, slides the page back to offset
            // 0.
            pendingPageDelta = 0;
            lastScrollerX = 0;
            lastScrollerY = 0;
            scroller.startScroll(0, 0, -scrollOffsetX, 0, PAGE_TURN_DURATION);
            post(new ScrollRunnable(this, 0));
        }
    }

    private void notifyPageShown() {
        // Only a listener that is a BitmapLoader hears about shown pages.
        if (scrollListener instanceof BitmapLoader) {
            ((BitmapLoader) scrollListener).onPageShown();
        }
    }

    private PageContentView obtainChild(int index) {
        PageContentView view = childViews.get(index);
        if (view == null) {
            // poll returns null when the cache is empty, so the adapter then builds a new view.
            View cached = viewCache.poll();
            view = (PageContentView) adapter.getView(index, cached, this);
            childViews.put(index, view);
            // Only a detached view is added, at index 0 and without a new layout request, since
            // this runs inside layout.
            if (view.getParent() == null) {
                addViewInLayout(view, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            }
        }
        measureChild(view);
        return view;
    }

    private void measureChild(View view) {
        // The view is measured first at its natural size, then, when zoomed, at exactly that times
        // scale; 600×900 at scale 2 becomes 1200×1800.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        if (scale != 1f) {
            view.measure(
                    MeasureSpec.makeMeasureSpec(Math.round(view.getMeasuredWidth() * scale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(view.getMeasuredHeight() * scale), MeasureSpec.EXACTLY));
        }
    }

    private void recycleOutside(List<Integer> keep) {
        // The loop walks backwards, since removeAt shifts later entries.
        for (int i = childViews.size() - 1; i >= 0; i--) {
            int index = childViews.keyAt(i);
            if (!keep.contains(index)) {
                PageContentView view = childViews.valueAt(i);
                view.reset();
                removeViewInLayout(view);
                childViews.removeAt(i);
                viewCache.add(view);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, regardless of the pages.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Keeps currentPage in range before either layout reads it.
        currentPage = Math.max(0, Math.min(currentPage, adapter.getCount() - 1));
        if (continuousMode) {
            layoutStrip();
        } else {
            layoutPages();
        }
        invalidate();
    }

    private void layoutPages() {
        int width = getWidth();
        int height = getHeight();
        PageContentView current = obtainChild(currentPage);
        int w = current.getMeasuredWidth();
        int h = current.getMeasuredHeight();
        if (scale > 1f) {
            // A zoomed page can be panned up to its edges.
            scrollOffsetX = clamp(scrollOffsetX, (width - w) / 2, (w - width) / 2);
            scrollOffsetY = clamp(scrollOffsetY, (height - h) / 2, (h - height) / 2);
        } else {
            // Unzoomed pages stay vertically centred; only horizontal drags move them.
            scrollOffsetY = 0;
        }
        int l = (width - w) / 2 + scrollOffsetX;
        int t = (height - h) / 2 + scrollOffsetY;
        current.layout(l, t, l + w, t + h);

        List<Integer> keep = new ArrayList<>();
        keep.add(currentPage);
        for (int direction = -1; direction <= 1; direction += 2) {
            int index = currentPage + direction;
            if (index < 0 || index >= adapter.getCount()) {
                continue;
            }
            keep.add(index);
            PageContentView neighbour = obtainChild(index);
            int nw = neighbour.getMeasuredWidth();
            int nh = neighbour.getMeasuredHeight();
            int side = reverseDirection ? -direction : direction;
            // Neighbours sit one gap beyond the current page's edge on their side, centred
            // vertically, so they come in as the current page is dragged.
            int nl = side > 0 ? l + w + pageGapPixels : l - pageGapPixels - nw;
            int nt = (height - nh) / 2;
            neighbour.layout(nl, nt, nl + nw, nt + nh);
        }
        // Every page view except the current page and its neighbours goes back to viewCache.
        recycleOutside(keep);
    }

    private void layoutStrip() {
        int width = getWidth();
        int height = getHeight();
        int count = adapter.getCount();
        PageContentView current = obtainChild(currentPage);
        // scrollOffsetY is how far the current page's top lies above the view's top.
        while (scrollOffsetY >= current.getMeasuredHeight() + pageGapPixels && currentPage < count - 1) {
            // A page 1500 high with gap 20 and offset 1600: the offset becomes 80 and the next
            // page becomes current.
            scrollOffsetY -= current.getMeasuredHeight() + pageGapPixels;
            currentPage++;
            current = obtainChild(currentPage);
            post(this::notifyPageShown);
        }
        // Scrolling above the current page's top steps back a page and adds that page's height
        // plus the gap to the offset.
        while (scrollOffsetY < 0 && currentPage > 0) {
            currentPage--;
            current = obtainChild(currentPage);
            scrollOffsetY += current.getMeasuredHeight() + pageGapPixels;
            post(this::notifyPageShown);
        }
        if (currentPage == 0) {
            // The first page's top cannot move below the view's top.
            scrollOffsetY = Math.max(0, scrollOffsetY);
        }
        int w = current.getMeasuredWidth();
        // Unzoomed pages are centred horizontally.
        scrollOffsetX = scale > 1f ? clamp(scrollOffsetX, (width - w) / 2, (w - width) / 2) : 0;

        List<Integer> keep = new ArrayList<>();
        int t = -scrollOffsetY;
        int index = currentPage;
        // Pages are stacked downward until the bottom edge is passed or the pages run out.
        while (index < count && t < height) {
            PageContentView view = obtainChild(index);
            int vw = view.getMeasuredWidth();
            int l = (width - vw) / 2 + scrollOffsetX;
            view.layout(l, t, l + vw, t + view.getMeasuredHeight());
            keep.add(index);
            t += view.getMeasuredHeight() + pageGapPixels;
            index++;
        }
        if (index >= count && t < height && currentPage > 0 && !keep.isEmpty()) {
            // The end of the strip stays at the bottom of the view.
            int overscroll = height - t;
            // For example, if the strip ends 300 px above the bottom, an offset of 500 becomes
            // 200.
            scrollOffsetY = Math.max(0, scrollOffsetY - overscroll);
        }
        recycleOutside(keep);
    }

    private static int clamp(int value, int min, int max) {
        // A page narrower than the view gives min > max, for example 100 and -100, so the offset
        // is 0 and the page stays centred.
        if (min > max) {
            return 0;
        }
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and the view consumes all touches.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only a drag that started no fling or animation is settled; a page-mode fling that
            // turned the page has already cleared scrolling.
            if (scrolling && !flinging && scroller.isFinished()) {
                settlePage();
            }
            scrolling = false;
            zooming = false;
        }
        return true;
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Touching down halts any running animation or fling.
            stopScrolling();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Drags during a pinch are ignored.
            if (zooming) {
                return true;
            }
            if (!scrolling) {
                scrolling = true;
                if (scrollListener != null) {
                    scrollListener.onScrollStart();
                }
            }
            // Dragging left lowers scrollOffsetX. In scroll mode, dragging up raises scrollOffsetY
            // and shows later pages; a zoomed page moves with the finger.
            scrollOffsetX -= Math.round(distanceX);
            if (continuousMode) {
                scrollOffsetY += Math.round(distanceY);
            } else if (scale > 1f) {
                scrollOffsetY -= Math.round(distanceY);
            }
            requestLayout();
            if (scrollListener != null) {
                scrollListener.onScrollChanged();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (continuousMode) {
                flinging = true;
                notifyScrollEnd = true;
                lastScrollerX = 0;
                lastScrollerY = 0;
                // The velocity is negated, so an upward fling scrolls forward. The range is open,
                // and layoutStrip stops the strip at the ends.
                scroller.fling(0, 0, 0, Math.round(-velocityY), 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                post(new ScrollRunnable(PageContentReaderView.this, 0));
                return true;
            }
            // A page-mode fling turns the page only when unzoomed, mostly horizontal and faster
            // than the threshold; returning false leaves the lift to settlePage.
            if (scale <= 1f && Math.abs(velocityX) > flingVelocityThreshold && Math.abs(velocityX) > Math.abs(velocityY)) {
                int direction = velocityX < 0 ? 1 : -1;
                turnPage(reverseDirection ? -direction : direction);
                scrolling = false;
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!doubleTapScalingEnabled) {
                return false;
            }
            // Zooms in to twice the size, or back out, in a few animated steps.
            float from = scale;
            // A zoomed page goes back to 1; an unzoomed one goes to 2.
            float to = scale > 1f ? 1f : 2f;
            int steps = 6;
            zoomAnimating = true;
            for (int step = 1; step <= steps; step++) {
                float value = from + (to - from) * step / steps;
                // Six steps 16 ms apart, only the last marked final; from 1 to 2 they are 1.17,
                // 1.33, 1.5, 1.67, 1.83, 2.
                postDelayed(new ZoomRunnable(PageContentReaderView.this, value, e.getX(), e.getY(), step == steps), step * 16L);
            }
            return true;
        }
    }

    private final class ScaleGestures extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            zooming = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is relative to the previous event, so multiplying builds up the total
            // zoom.
            applyZoom(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            PageContentView view = childViews.get(currentPage);
            if (view != null) {
                // After a pinch the current page is rendered again with the same argument
                // refreshVisiblePages gives visible pages.
                post(new ContentRefreshRunnable(view, 0));
            }
        }
    }
}
