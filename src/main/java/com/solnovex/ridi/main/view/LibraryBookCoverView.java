/*
 * Draws a library book cover that can stand for a whole series and then carry a band showing the
 * series book count. bind supplies the book and whether it represents a series, and nothing is
 * drawn until a valid book is bound. An invalidated single book in download state is shown as a
 * dark overlay instead of its cover. A series counts as downloading when any of its books has an
 * active, pending or waiting task, or when it is edit-selected.
 */
package com.solnovex.ridi.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.Styleable;
import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.common.library.BookLibrary;
import com.solnovex.ridi.common.library.book.download.DownloadManager;
import com.solnovex.ridi.common.library.book.download.DownloadTask;

import java.util.Locale;

public class LibraryBookCoverView extends BookCoverView {
    /**
     * Gap in pixels between the band's bottom and the view's bottom.
     */
    private static final int bandMargin = RidibooksApp.toPixels(6f);

    /**
     * Loaded on the first band draw and shared by all instances, together with the text size set
     * on bandPaint at that moment.
     */
    private static Drawable bandDrawable;
    private static final Paint bandPaint = createBandTextPaint();
    private static final Paint dimPaint = createFillPaint(0x99000000);

    private boolean showBand;

    private boolean inSeries;
    private boolean editSelected;

    private Book book;

    public LibraryBookCoverView(Context context) {
        this(context, null);
    }

    public LibraryBookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.LibraryBookCoverView);
            // The band stays off unless the layout attribute enables it; views built without
            // attributes never show it.
            showBand = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
    }

    public void bind(Book book, boolean inSeries, boolean allowReuse) {
        this.book = book;
        this.inSeries = inSeries;
        bindCover(book.getBookId(), allowReuse, inSeries ? book.getSeriesTitle() : book.getTitle());
    }

    /**
     * Does not request a redraw; the new state shows on the next draw.
     */
    public void setEditSelected(boolean editSelected) {
        this.editSelected = editSelected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The book is null until bind, so an unbound view draws nothing at all.
        if (book == null || !book.isValid()) {
            return;
        }

        super.onDraw(canvas);

        if (showBand && inSeries) {
            drawSeriesBand(canvas);
        }
    }

    private static Paint createBandTextPaint() {
        Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bandPaint.setColor(Color.WHITE);
        bandPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setTypeface(Typeface.DEFAULT_BOLD);
        return bandPaint;
    }

    @Override
    protected void drawCover(Canvas canvas) {
        if (isDownloading() && !editSelected && !inSeries &&
                book.isMarkedAsInvalidated()) {
            canvas.drawRect(coverRect, dimPaint);
        } else {
            super.drawCover(canvas);
        }
    }

    private void drawSeriesBand(Canvas canvas) {
        if (bandDrawable == null) {
            bandDrawable = ViewHelper.getDrawable(this, R.drawable.shelf_folder_band_number);
            // The label's text size leaves 14dp of the band's height as padding.
            bandPaint.setTextSize(bandDrawable.getIntrinsicHeight() - ViewHelper.dpToPx(this, 14));
        }

        int bandTop = getHeight() - bandDrawable.getIntrinsicHeight() - bandMargin;

        int bookCount = BookLibrary.getInstance().getSeriesBookCount(book.getSeriesId());
        String bandText = String.format(Locale.getDefault(), "총 %d 권", bookCount);

        // Band width is the label width plus 30dp, centered about half of the cover's right edge.
        int bandWidth = Math.round(bandPaint.measureText(bandText) + ViewHelper.dpToPx(this, 30));
        int bandLeft = coverRect.right / 2 - bandWidth / 2;

        bandDrawable.setBounds(bandLeft, bandTop, bandLeft + bandWidth,
                bandTop + bandDrawable.getIntrinsicHeight());
        bandDrawable.draw(canvas);

        // The label sits 3dp left of the band's center; subtracting half of descent plus ascent
        // centers the glyphs vertically, e.g. ascent -20 and descent 5 put the baseline 7.5px
        // below the band's middle.
        canvas.drawText(bandText,
                bandLeft + bandWidth / 2f - ViewHelper.dpToPx(this, 3),
                bandTop + bandDrawable.getIntrinsicHeight() / 2f -
                        (bandPaint.descent() + bandPaint.ascent()) / 2f, bandPaint);
    }

    @Override
    protected boolean isDownloading() {
        if (inSeries) {
            DownloadManager downloadManager = DownloadManager.getInstance();
            // The book inside the iterated expression is still the field, since the loop
            // variable's scope is only the loop body.
            for (Book book : BookLibrary.getInstance().getSeriesBooks(book.getSeriesId())) {
                DownloadTask downloadTask = downloadManager.getTask(book.getBookId());
                if (downloadTask != null &&
                        (downloadTask.isDownloading() || downloadTask.isPendingOrWaiting())) {
                    return true;
                }
            }

            // No series book is active, so only edit selection keeps the series in download state.
            return editSelected;
        }

        return editSelected || book.isMarkedAsInvalidated() || super.isDownloading();
    }
}
