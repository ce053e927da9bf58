/*
 * Draws one book cover in a list. On each draw it paints the cover drawable, a shade on the left
 * and right edges, and then either an outline (light theme) or a top hairline. After that it adds
 * a dark overlay while the book's download is running or waiting, or while dimming is forced, and
 * a secured title on locked books when enabled. setBook picks the cover: a locked placeholder, a
 * cached bitmap, or a loading placeholder while the view waits on the event bus for onEvent to
 * deliver the requested cover. Each cover change recomputes bounds from the drawable's aspect
 * ratio, resizes the view through its layout params and notifies the bounds listener; touches set
 * the pressed flag the outline uses.
 */
package com.solnovex.ridi.main.view;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.StyleableAttrs;
import com.solnovex.ridi.common.CoverUpdateEvent;
import com.solnovex.ridi.common.EventBusHelper;
import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.common.library.book.CoverCache;
import com.solnovex.ridi.common.library.book.download.DownloadManager;
import com.solnovex.ridi.common.library.book.download.DownloadTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookCoverView extends View {
    /**
     * Area the cover is drawn into. left is never changed from 0, and updateBounds sets only
     * right, bottom and top.
     */
    protected Rect bounds = new Rect();

    /**
     * Paints shared by all instances; strokePaint is changed on each draw, so drawOutline sets its
     * width and color every time before using it.
     */
    private static final Paint hairlinePaint = createHairlinePaint();
    private static final Paint strokePaint = createStrokePaint();
    private static final Paint dimPaint = createFillPaint(0x66000000);
    /**
     * Built once from the application context, with the text size taken from an integer resource
     * in dp.
     */
    private static final Paint lockedTextPaint = createTextPaint();

    /**
     * Starts as the loading placeholder so onDraw has a drawable before setBook is called.
     */
    private Drawable cover = getLoadingCover();
    private String coverId;
    private int strokeWidth = getResources().getDimensionPixelSize(R.dimen.book_cover_stroke_width);
    /**
     * Outline width used for the pressed state: five times the normal stroke.
     */
    private int activeStrokeWidth = getResources().getDimensionPixelSize(R.dimen.book_cover_stroke_width) * 5;
    private int strokeColor = ViewHelper.getColorForView(this, ViewHelper.resolveAttrResIdForView(this, R.attr.bookCoverStrokeColor));
    private CoverBoundsListener boundsListener;
    private boolean forceDim;

    private boolean animationEnabled;
    private boolean pressed;

    private boolean locked;
    private String securedTitle;
    private boolean lockedTextEnabled;

    public BookCoverView(Context context) {
        this(context, null);
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationEnabled = getResources().getBoolean(R.bool.animation_enabled);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.BookCoverView);
            // Reads the first styleable attribute; without attrs, locked text stays off.
            lockedTextEnabled = a.getBoolean(0, false);
            a.recycle();
        }
    }

    /**
     * Built on every draw because the gradient spans the current bounds. Each edge has a 0x55
     * black band that fades to transparent 3% of the width inward; on a 200 px cover that is 6 px
     * per side.
     */
    private Paint createShadePaint() {
        Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        int[] colors = new int[]{0x55000000, 0x00000000, 0x00000000, 0x00000000, 0x55000000};
        float[] positions = new float[]{0, 0.03f, 0.5f, 0.97f, 1};
        LinearGradient shader = new LinearGradient(bounds.left, 0, bounds.right, 0, colors, positions, Shader.TileMode.CLAMP);
        shadePaint.setShader(shader);
        return shadePaint;
    }

    private static Paint createHairlinePaint() {
        Paint hairlinePaint = new Paint();
        hairlinePaint.setColor(0x33FFFFFF);
        hairlinePaint.setStyle(Paint.Style.STROKE);
        hairlinePaint.setStrokeWidth(0);
        return hairlinePaint;
    }

    private static Paint createStrokePaint() {
        Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        return strokePaint;
    }

    protected static Paint createFillPaint(int color) {
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        return fillPaint;
    }

    private static Paint createTextPaint() {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF999999);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT);

        Context context = RidibooksApp.getApplication();
        textPaint.setTextSize(ViewHelper.dpToPx(context, context.getResources().getInteger(R.integer.locked_book_text_size)));

        return textPaint;
    }

    /**
     * Until this is called the view shows only the loading placeholder; each call reloads the
     * cover for the new id and lock state.
     */
    public void setBook(String coverId, boolean locked, String securedTitle) {
        this.coverId = coverId;
        this.locked = locked;
        this.securedTitle = securedTitle;

        loadCover();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds depend on the view's width, so a size change recomputes them.
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bounds are applied to the drawable on each draw, because setCover can swap it for a
        // drawable whose bounds still match its intrinsic size.
        cover.setBounds(bounds);
        cover.draw(canvas);

        drawShade(canvas);

        // Theme attribute decides between a full outline and a single top hairline.
        if (ViewHelper.getBooleanForView(this, ViewHelper.resolveAttrResIdForView(this, R.attr.isLightThemeRidi))) {
            drawOutline(canvas);
        } else {
            drawTopLine(canvas);
        }

        drawDim(canvas);

        if (locked && lockedTextEnabled) {
            drawLockedText(canvas);
        }
    }

    private void drawShade(Canvas canvas) {
        canvas.drawRect(bounds, createShadePaint());
    }

    /**
     * One line along the top edge; a stroke width of 0 draws a one-pixel hairline whatever the
     * canvas scale.
     */
    private void drawTopLine(Canvas canvas) {
        float[] pts = new float[]{
                bounds.right, bounds.top,
                bounds.left, bounds.top
        };
        canvas.drawLines(pts, hairlinePaint);
    }

    private void drawOutline(Canvas canvas) {
        Path pathStroke = new Path();
        // Right and bottom edges are drawn at right - 1 and bottom - 1 because Rect's right and
        // bottom are exclusive, so the outline stays on the last pixel inside bounds.
        pathStroke.moveTo(bounds.left, bounds.top);
        pathStroke.lineTo(bounds.left, bounds.bottom - 1);
        pathStroke.lineTo(bounds.right - 1, bounds.bottom - 1);
        pathStroke.lineTo(bounds.right - 1, bounds.top);
        pathStroke.lineTo(bounds.left, bounds.top);
        // A thicker outline marks the pressed state when animations are off
        strokePaint.setStrokeWidth(pressed && !animationEnabled ? activeStrokeWidth : strokeWidth);
        strokePaint.setColor(strokeColor);
        canvas.drawPath(pathStroke, strokePaint);
    }

    protected void drawDim(Canvas canvas) {
        // Overlay is 0x66 black over the whole cover area.
        if (isDownloading()) {
            canvas.drawRect(bounds, dimPaint);
        }
    }

    private void drawLockedText(Canvas canvas) {
        int textWidth = (int) lockedTextPaint.measureText(securedTitle);

        // x is the left edge of centred text, and textWidth / 2 is added back because the paint
        // centres text. With right 200 and width 80, x is 60 and the text centre is 100.
        int x = (bounds.right - textWidth) / 2;
        // Baseline sits above the bottom by the dimen resource plus 4 dp.
        int y = bounds.bottom - getResources().getDimensionPixelSize(R.dimen.locked_book_text_bottom) - ViewHelper.dpToPxForView(this, 4);

        canvas.drawText(Book.getSecuredTitle(securedTitle), x + textWidth / 2, y, lockedTextPaint);
    }

    private void loadCover() {
        // A view bound again stops waiting for the cover of the book it showed before.
        EventBusHelper.unregister(this);
        if (locked) {
            // Locked books never consult the cache and always show the locked cover.
            setCover(loadDrawable(R.drawable.shelf_locked_cover));
        } else {
            Bitmap cover = CoverCache.getCover(coverId);

            if (cover != null) {
                setBitmapCover(cover);
            } else {
                // Show a placeholder and wait for the cover to arrive through an event
                setCover(getLoadingCover());
                // Registering before the request puts the subscriber in place before the cover can
                // be delivered.
                EventBusHelper.register(this);
                CoverCache.requestCover(coverId);
            }
        }
    }

    private void setBitmapCover(Bitmap cover) {
        setCover(new BitmapDrawable(getResources(), cover));
    }

    private void setCover(Drawable cover) {
        this.cover = cover;
        updateBounds();
    }

    /**
     * Height follows width times the cover's aspect ratio. For width 150 and a 100x150 cover,
     * height is 225, r is 1.5, coverHeight becomes 225 and top is 0. A zero width (before layout)
     * or a non-positive intrinsic size skips the bounds update and the resize, but the view still
     * redraws and the listener is still called.
     */
    private void updateBounds() {
        float coverWidth = cover.getIntrinsicWidth();
        float coverHeight = cover.getIntrinsicHeight();
        int width = getWidth();
        int height = (int) (width / coverWidth * coverHeight);

        if (width > 0 && height > 0 && coverWidth > 0 && coverHeight > 0) {
            float wr = width / coverWidth;
            float hr = height / coverHeight;
            float r = Math.min(wr, hr);
            coverHeight = coverHeight * r;

            bounds.right = width;
            bounds.bottom = height;
            bounds.top = Math.round(bounds.bottom - coverHeight);

            setSize(width, height);
        }

        invalidate();

        if (boundsListener != null) {
            boundsListener.onCoverBoundsUpdated();
        }
    }

    /**
     * Needs existing layout params; getLayoutParams returns null on a view that has none, which
     * makes this call throw.
     */
    private void setSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    private Drawable getLoadingCover() {
        return loadDrawable(R.drawable.shelf_loading_cover);
    }

    /**
     * Bounds are set to the intrinsic size so the drawable can be measured and drawn before
     * updateBounds runs.
     */
    protected Drawable loadDrawable(int resourceId) {
        Drawable drawable = ViewHelper.getDrawableForView(this, resourceId);
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * forceDim overrides the lookup. Otherwise coverId is used as the key into DownloadManager,
     * and only running or waiting tasks count.
     */
    protected boolean isDownloading() {
        if (forceDim) {
            return true;
        }
        DownloadTask downloadTask = DownloadManager.getInstance().getTask(coverId);
        return downloadTask != null && (downloadTask.isRunning() || downloadTask.isWaiting());
    }

    /**
     * Does not redraw; the flag takes effect on the next draw.
     */
    public void setForceDim(boolean forceDim) {
        this.forceDim = forceDim;
    }

    /**
     * Height follows the cover's aspect ratio but is capped at 1.5555556 times the width. Width 90
     * with a 100x200 cover gives 180, capped to 140.
     */
    public void setWidth(int width) {
        setSize(width, heightFor(width));
    }

    private int maxHeightFor(int width) {
        return (int) (width * 1.5555556f);
    }

    private int heightFor(int width) {
        int height = (int) (cover.getIntrinsicHeight() * ((float) width / cover.getIntrinsicWidth()));
        int maxHeight = maxHeightFor(width);
        return height > maxHeight ? maxHeight : height;
    }

    public void setOnCoverBoundsUpdateListener(CoverBoundsListener boundsListener) {
        this.boundsListener = boundsListener;
    }

    /**
     * Pressed state shows only through the thicker outline, and only on the light theme with
     * animations off.
     */
    public void setHighlighted(boolean highlighted) {
        pressed = highlighted;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setHighlighted(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                setHighlighted(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoverUpdateEvent event) {
        if (event.getBookId().equals(coverId)) {
            EventBusHelper.unregister(this);

            if (event.getCover() != null) {
                setCover(event.getCover());
            }
        }
    }
}
