/*
 * A shelf version of BookCoverView that binds a Book, can draw a series band with a book count,
 * and adds series and edit-selection state to dimming. While attached it listens on RxBus for
 * BookIdEvent, checks each event against the bound book with matchesEvent, and reloads the cover
 * through LibraryBookCovers.loader. onDraw draws nothing until a valid book has been bound.
 */
package com.jalvinor.books.viewer.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.solnovex.ridi.R;
import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.helper.view.ViewHelper;
import com.jalvinor.books.viewer.common.Events;
import com.jalvinor.books.viewer.common.library.book.LibraryBookCovers;
import com.jalvinor.books.viewer.common.library.book.download.BookDownloader;
import com.jalvinor.books.viewer.common.library.book.download.DownloadTask;
import com.jalvinor.books.viewer.common.library.models.Book;
import com.jalvinor.books.viewer.resource.Styleables;
import com.uber.autodispose.a_2;

import java.util.Locale;

public class LibraryBookCoverView extends BookCoverView {
    private static final Paint bandTextPaint = createBandTextPaint();
    private static final Paint dimPaint      = createFillPaint(0x99000000);
    /**
     * Loaded on the first band draw and then shared by all instances, along with the band text
     * size derived from it.
     */
    private static       Drawable folderBand;
    private boolean showSeriesBand;
    private boolean series;
    private Book    book;
    private boolean editSelected;

    public LibraryBookCoverView(Context context) {
        this(context, null);
    }

    public LibraryBookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.LibraryBookCoverView);
            showSeriesBand = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LibraryBookCoverView bookCoverView = this;
        RxBus.observe(Events.BookIdEvent.class)
                .a(io.reactivex.a.b.a.a())
                .a((io.reactivex.c.j<Events.BookIdEvent>) event -> {return bookCoverView.matchesEvent(event);})
                .a(a_2.a(com.uber.autodispose.android.c.a(this)))
                .a(event -> bookCoverView.onLibraryEvent(event));
    }

    private boolean matchesEvent(Events.BookIdEvent event) throws Exception {
        // A null or invalid bound book never matches.
        return this.book != null && this.book.isValid() && event.getBookId().equals(this.book.getId());
    }

    private void onLibraryEvent(Events.BookIdEvent event) throws Exception {
        loadCover(LibraryBookCovers.loader);
    }

    public void bind(Book book, boolean series, boolean locked) {
        this.book = book;
        this.series = series;
        // The locked caption shows the series title for a series entry and the book title
        // otherwise.
        bind(book.getId(), locked, series ? book.getSeries().getTitle() : book.getTitle(), LibraryBookCovers.loader);
    }

    public void setEditSelected(boolean editSelected) {
        this.editSelected = editSelected;
    }

    protected void onDraw(Canvas canvas) {
        // This guard is needed because drawDim and isDimmed dereference this.book.
        if (this.book == null || !this.book.isValid()) {
            return;
        }
        super.onDraw(canvas);
        if (this.showSeriesBand && this.series) {
            drawSeriesBand(canvas);
        }
    }

    private static Paint createBandTextPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(-1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        return paint;
    }

    protected void drawDim(Canvas canvas) {
        // A dimmed, inactive, non-series book that is not edit-selected gets the darker 0x99
        // overlay. For example, an edit-selected book takes the else branch instead, where
        // super.drawDim calls this class's isDimmed and draws the lighter 0x66 overlay.
        if (isDimmed() && !this.editSelected && !this.series && this.book.isInactive()) {
            canvas.drawRect(this.bounds, dimPaint);
        } else {
            super.drawDim(canvas);
        }
    }

    private void drawSeriesBand(Canvas canvas) {
        if (folderBand == null) {
            folderBand = ViewHelper.getDrawable(this, R.drawable.main_shelf_btn_folder_band_number);
            // The text size is the band image height minus 14dp.
            bandTextPaint.setTextSize((float) (folderBand.getIntrinsicHeight() - ViewHelper.dpToPx(this,
                    14)));
        }
        int bandTop = getHeight() - folderBand.getIntrinsicHeight() - ViewHelper.getDimensionPixelSize(this, R.dimen.shelf_book_series_band_bottom_margin);
        String bandText = String.format(Locale.US, "총 %d %s", new Object[]{Integer.valueOf(this.book.getSeries().getBooks().size()), this.book.getSeries().getCountUnit()});
        // The band is 30dp wider than its text and centred on bounds.right / 2.
        int bandWidth = Math.round(bandTextPaint.measureText(bandText) + ((float) ViewHelper.dpToPx(this, 30)));
        int left = (this.bounds.right / 2) - (bandWidth / 2);
        folderBand.setBounds(left, bandTop, left + bandWidth, folderBand.getIntrinsicHeight() + bandTop);
        folderBand.draw(canvas);
        // x is the band centre shifted 3dp left. Subtracting half of descent + ascent puts the
        // text's vertical middle on the band's middle.
        canvas.drawText(bandText, ((((float) left) + (((float) bandWidth) / 2.0f)) - ((float) ViewHelper.dpToPx(this, 3))) + 0.0f, (((float) bandTop) + (((float) folderBand.getIntrinsicHeight()) / 2.0f)) - ((bandTextPaint.descent() + bandTextPaint.ascent()) / 2.0f), bandTextPaint);
    }

    protected boolean isDimmed() {
        // A series is dimmed while any of its books is queued or downloading, and otherwise only
        // when edit-selected. super.isDimmed, with forceDim and this entry's own id, is not
        // consulted for a series.
        if (this.series) {
            for (Book book : this.book.getSeries().getBooks()) {
                DownloadTask downloadTask = BookDownloader.getTask(book.getId());
                if (downloadTask != null && (downloadTask.isDownloading() || downloadTask.isQueued())) {
                    return true;
                }
            }
            return this.editSelected;
        } else if (this.editSelected || this.book.isInactive() || super.isDimmed()) {
            return true;
        } else {
            return false;
        }
    }
}
