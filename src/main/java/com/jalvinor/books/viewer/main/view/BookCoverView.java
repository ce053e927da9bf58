/*
 * Draws a book cover image with an edge shadow, an outline, an optional dim overlay and an
 * optional locked caption, and sizes itself to the cover's aspect ratio. bind stores the id and
 * lock state, then loadCover either shows the locked image at once or shows a placeholder and asks
 * the BookLoader for the cover. Each cover swap runs updateLayoutSize, which recomputes bounds and
 * layout params from the view width and the drawable's intrinsic size, then invalidates. Whether
 * to dim is decided on every draw from forceDim and the book's download task.
 */
package com.jalvinor.books.viewer.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solnovex.ridi.R;
import com.jalvinor.books.helper.view.ViewHelper;
import com.jalvinor.books.viewer.RidibooksApp;
import com.jalvinor.books.viewer.common.library.book.BookCover;
import com.jalvinor.books.viewer.common.library.book.BookLoader;
import com.jalvinor.books.viewer.common.library.book.download.BookDownloader;
import com.jalvinor.books.viewer.common.library.book.download.DownloadTask;
import com.jalvinor.books.viewer.common.library.models.Book;
import com.jalvinor.books.viewer.resource.Styleables;
import com.jalvinor.books.viewer.settings.AppSettings;
import com.uber.autodispose.a_2;

import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.CompletableSubject;

public class BookCoverView extends View {
    /**
     * This paint is shared by every instance, so drawEdge sets its width and colour on each draw
     * before using it.
     */
    private static final Paint strokePaint       = createStrokePaint();
    private static final Paint overlayPaint      = createFillPaint(0x66000000);
    protected   Rect           bounds            = new Rect();
    /**
     * Starts as the placeholder drawable, so onDraw has something to draw before bind runs.
     */
    private     Drawable       cover             = getLoadingCover();
    private     String         bookId;
    private     boolean        locked;
    private     boolean        forceDim;
    private     Paint          textPaint         = createTextPaint();
    private     boolean        showLockedText;
    private     String         lockedText;
    /**
     * Handed to each cover load in loadCover. It is completed and replaced on every detach.
     */
    private CompletableSubject detachSubject;
    private int                strokeWidth       = getResources().getDimensionPixelSize(R.dimen.book_cover_stroke_width);
    private int                pressedStrokeWidth;
    private int                strokeColor;
    private static Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    protected static Paint createFillPaint(int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    public BookCoverView(Context context) {
        this(context, null);
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.BookCoverView);
            showLockedText = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }

        // The pressed outline is five times the normal stroke width. drawEdge uses it only while
        // the view is pressed and paging is off.
        this.pressedStrokeWidth = getResources().getDimensionPixelSize(R.dimen.book_cover_stroke_width) * 5;
        this.strokeColor = ViewHelper.getColor(this, ViewHelper.resolveAttr(this, R.attr.bookCoverStrokeColor));
        this.detachSubject = CompletableSubject.c();
    }

    private Paint createGradientPaint() {
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The edges are darkened to alpha 0x33 and fade to transparent 5% in from each side. The
        // gradient is rebuilt from the current bounds on each draw, so it follows size changes.
        paint.setShader(
            new LinearGradient(bounds.left, 0, bounds.right, 0,
                new int[]{0x33000000, 0x00000000, 0x00000000, 0x00000000, 0x33000000},
                new float[]{0, 0.05f, 0.5f, 0.95f, 1},
                Shader.TileMode.CLAMP
            )
        );
        return paint;
    }

    private Paint createTextPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff999999);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(
                ViewHelper.spToPx(RidibooksApp.getAppContext(), RidibooksApp.isTablet(this.getContext()) ? 16 : 13)
        );
        return paint;
    }

    public void bind(String bookId, boolean locked, String lockedText, BookLoader bookLoader) {
        this.bookId = bookId;
        this.locked = locked;
        this.lockedText = lockedText;
        loadCover(bookLoader);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateLayoutSize();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // bounds.left stays 0 and the other sides come from updateLayoutSize, so the cover fills
        // the computed area from the left edge.
        this.cover.setBounds(this.bounds);
        this.cover.draw(canvas);
        drawShadow(canvas);
        drawEdge(canvas);
        drawDim(canvas);
        // The caption needs both the lock state from bind and the XML flag read in the
        // constructor.
        if (this.locked && this.showLockedText) {
            drawLockedText(canvas);
        }
    }

    protected void onDetachedFromWindow() {
        // Completes the subject given to loadCover's chain, then installs a fresh one, so loads
        // started after a later reattach get an uncompleted subject.
        this.detachSubject.onComplete();
        this.detachSubject = CompletableSubject.c();
        super.onDetachedFromWindow();
    }

    private void drawShadow(Canvas canvas) {
        canvas.drawRect(this.bounds, createGradientPaint());
    }

    private void drawEdge(Canvas canvas) {
        Path path = new Path();
        float right_margin = getResources().getDimension(R.dimen.book_cover_right_margin);
        path.moveTo((float) this.bounds.left, (float) this.bounds.bottom);
        path.lineTo((float) this.bounds.left, (float) this.bounds.top);
        // Only the left, top and right sides are stroked. The right side sits right_margin in from
        // bounds.right, and the bottom stays open unless the bottom-edge setting adds a line just
        // above bounds.bottom.
        path.lineTo(((float) this.bounds.right) - right_margin, (float) this.bounds.top);
        path.lineTo(((float) this.bounds.right) - right_margin, (float) this.bounds.bottom);

        int bottomEdgeY = this.bounds.bottom - 1;
        if (AppSettings.isBottomEdgeVisible()) {
            path.moveTo(this.bounds.left, bottomEdgeY);
            path.lineTo(this.bounds.right - right_margin, bottomEdgeY);
        }
        strokePaint.setStrokeWidth(isPressed() && !AppSettings.isPagingEnabled() ? this.pressedStrokeWidth : this.strokeWidth);
        strokePaint.setColor(this.strokeColor);
        canvas.drawPath(path, strokePaint);
    }

    protected void drawDim(Canvas canvas) {
        if (isDimmed()) {
            canvas.drawRect(this.bounds, overlayPaint);
        }
    }

    private void drawLockedText(Canvas canvas) {
        int textWidth = (int) this.textPaint.measureText(this.lockedText);
        // The drawText x is left plus half the text width, which centres the text near
        // bounds.right / 2. For example, right 200 and text width 60 give left 70 and x 100.
        int left = (this.bounds.right - textWidth) / 2;
        // The baseline sits above the bottom by the locked_book_text_bottom dimension plus a
        // further 4dp.
        int bottom = this.bounds.bottom - getResources().getDimensionPixelSize(R.dimen.locked_book_text_bottom) - ViewHelper.dpToPx(this, 4);
        canvas.drawText(Book.formatTitle(this.lockedText), (float) (left + textWidth / 2), (float) bottom, this.textPaint);
    }

    protected void loadCover(BookLoader bookLoader) {
        // Locked books never request a cover; the locked image is shown at once.
        if (this.locked) {
            setCover(loadDrawable(R.drawable.main_shelf_icon_locked_cover));
            return;
        }
        // Resetting to the placeholder first keeps a rebound view from showing the previous book's
        // cover while the new one loads.
        setCover(getLoadingCover());
        bookLoader.load(this.bookId)
                .a((io.reactivex.c.j<BookCover>) cover -> {
                    return isMatchingBook(cover);
                })
                .a(a_2.a(this.detachSubject))
                .a(cover ->
                onBookLoaded(cover),
                Functions.b());
    }

    private boolean isMatchingBook(BookCover cover) throws Exception {
        // True only when the result has a cover and its id equals the id bound now. This tells
        // apart a result that arrives after bind has switched the view to another book.
        return cover.hasCover() && cover.getBookId().equals(this.bookId);
    }

    private void onBookLoaded(BookCover cover) throws Exception {
        setCoverBitmap(cover.getBitmap());
    }

    private void setCoverBitmap(Bitmap bitmap) {
        setCover(new BitmapDrawable(getResources(), bitmap));
    }

    private void setCover(Drawable drawable) {
        this.cover = drawable;
        updateLayoutSize();
    }

    /**
     * Height follows the cover's aspect at the current width. For example, a 100x150 cover in a
     * 200 px wide view gives scale 2, viewHeight 300 and height 300, so bounds run from 0,0 to
     * 200,300 and the layout params become 200x300.
     */
    private void updateLayoutSize() {
        float coverWidth = (float) this.cover.getIntrinsicWidth();
        float coverHeight = (float) this.cover.getIntrinsicHeight();
        int viewWidth = getWidth();
        float scale = ((float) viewWidth) / coverWidth;
        int viewHeight = (int) (coverHeight * scale);
        // Skipped before the first layout (width 0) or for a drawable without an intrinsic size
        // (-1). invalidate still runs in both cases.
        if (viewWidth > 0 && viewHeight > 0 && coverWidth > 0.0f && coverHeight > 0.0f) {
            float height = coverHeight * Math.min(scale, ((float) viewHeight) / coverHeight);
            this.bounds.right = viewWidth;
            this.bounds.bottom = viewHeight;
            this.bounds.top = Math.round(((float) this.bounds.bottom) - height);
            setSize(viewWidth, viewHeight);
        }
        invalidate();
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        requestLayout();
    }

    private Drawable getLoadingCover() {
        return loadDrawable(R.drawable.main_shelf_icon_broken_cover);
    }

    protected Drawable loadDrawable(int resId) {
        Drawable drawable = ViewHelper.getDrawable(this, resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    protected boolean isDimmed() {
        // forceDim takes priority over the download state.
        if (this.forceDim) {
            return true;
        }
        // Otherwise the cover is dimmed only while this book's download task is queued or
        // downloading. With no task, or a task in any other state, it is not dimmed.
        DownloadTask task = BookDownloader.getTask(this.bookId);
        if (task == null) {
            return false;
        }
        if (task.isQueued() || task.isDownloading()) {
            return true;
        }
        return false;
    }

    public void setForceDim(boolean forceDim) {
        this.forceDim = forceDim;
    }

    public void setWidth(int width) {
        // Only the layout size is set here. Bounds are refreshed in onSizeChanged once layout
        // applies the new size.
        setSize(width, computeHeight(width));
    }

    private int computeHeight(int width) {
        // The cover-proportional height is capped by aspectHeight. For example, width 90 with a
        // 100x200 cover gives 180 against 140, so the result is 140.
        return Math.min((int) ((((float) width) / ((float) this.cover.getIntrinsicWidth())) * ((float) this.cover.getIntrinsicHeight())), aspectHeight(width));
    }

    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Redraws so that drawEdge picks the stroke width for the new pressed state.
        invalidate();
    }

    private int aspectHeight(int width) {
        // For example, width 90 gives 140.
        return (int) (((float) width) * 1.5555556f);
    }
}
