/*
 * Small download indicator for a shelf item, showing one of: a waiting icon, a circular progress
 * with a stop icon (or a dots bar for series), or a download icon. setState turns a
 * DownloadTask.State into four flags through switch fall-through, and updateVisibility maps those
 * flags to the child views. setSeries swaps the waiting icon and, on the next state update, shows
 * dots instead of the stop icon; series progress never shows a percent. With themedIcons from the
 * style attribute, icons come from theme attributes instead of fixed drawables.
 */
package com.solnovex.ridi.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.solnovex.ridi.R;
import com.solnovex.ridi.StyleableAttrs;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.common.library.book.download.DownloadTask;
import com.solnovex.ridi.common.view.CircularProgressView;
import com.solnovex.ridi.common.view.DotsProgressBar;

public class BookDownloadProgressView extends FrameLayout {
    private View waitingIcon;
    private FrameLayout progressContainer;
    private CircularProgressView progressView;
    private View stopIcon;
    private DotsProgressBar seriesProgress;
    private View downloadIcon;

    private boolean completed;
    private boolean failed;
    private boolean downloading;
    private boolean pending;
    private boolean series;
    private boolean themedIcons;

    public BookDownloadProgressView(Context context) {
        this(context, null);
    }

    public BookDownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.BookDownloadProgressView);
        // First styleable attribute; off by default, which keeps the layout's own icons.
        themedIcons = a.getBoolean(0, false);
        a.recycle();

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.book_progress_bar, this);

        waitingIcon = findViewById(R.id.waiting_icon);
        progressContainer = (FrameLayout) findViewById(R.id.progress_container);
        progressView = (CircularProgressView) findViewById(R.id.progress);
        stopIcon = findViewById(R.id.stop_icon);
        seriesProgress = (DotsProgressBar) findViewById(R.id.series_progress);
        downloadIcon = findViewById(R.id.download_icon);

        if (themedIcons) {
            // Replaces the layout's icons with drawables resolved from the current theme.
            waitingIcon.setBackgroundResource(ViewHelper.resolveAttrResIdForView(this, R.attr.shelfBookListWaitingIcon));
            downloadIcon.setBackgroundResource(ViewHelper.resolveAttrResIdForView(this, R.attr.shelfBookListDownloadIcon));
        }
    }

    public void setProgress(int progress) {
        // Series progress is shown by the dots bar, so the circle stays at 0 for series.
        progressView.setPercent(series ? 0 : progress);
    }

    public void setState(DownloadTask.State state) {
        // All flags are reset first; states not listed below leave all four false, and the
        // download icon is then shown.
        failed = false;
        completed = false;
        downloading = false;
        pending = false;
        // Pending/waiting also count as downloading; failed also counts as completed
        switch (state) {
            case PENDING:
            case WAITING:
                pending = true;
            case DOWNLOADING:
                this.downloading = true;
                break;
            case FAILED:
                failed = true;
            case COMPLETED:
                completed = true;
                break;
        }

        // Resets the percent so an earlier value is not shown when the download starts again.
        if (pending) {
            setProgress(0);
        }
        updateVisibility();
    }

    /**
     * Changes only the waiting icon and the flag; stop icon versus dots is updated on the next
     * setState.
     */
    public void setSeries(boolean series) {
        this.series = series;
        if (themedIcons) {
            waitingIcon.setBackgroundResource(series ? ViewHelper.resolveAttrResIdForView(this, R.attr.shelfBookListWaitingSeriesIcon) : ViewHelper.resolveAttrResIdForView(this, R.attr.shelfBookListWaitingIcon));
        } else {
            waitingIcon.setBackgroundResource(series ? R.drawable.btn_book_download_waiting_series : R.drawable.btn_book_download_waiting);
        }
    }

    private void updateVisibility() {
        // Downloading means a waiting icon when pending, otherwise the progress container with a
        // stop icon for a single book or dots for a series.
        if (downloading) {
            downloadIcon.setVisibility(GONE);
            if (pending) {
                progressContainer.setVisibility(GONE);
                waitingIcon.setVisibility(VISIBLE);
            } else {
                progressContainer.setVisibility(VISIBLE);
                waitingIcon.setVisibility(GONE);
                if (series) {
                    stopIcon.setVisibility(GONE);
                    seriesProgress.setVisibility(VISIBLE);
                } else {
                    stopIcon.setVisibility(VISIBLE);
                    seriesProgress.setVisibility(GONE);
                }
            }
        } else {
            waitingIcon.setVisibility(GONE);
            progressContainer.setVisibility(GONE);
            stopIcon.setVisibility(GONE);
            // The download icon is shown when the download has not completed or has failed.
            if (!completed || failed) {
                downloadIcon.setVisibility(VISIBLE);
            }
        }

        // Dots are hidden on completion in every branch.
        if (completed) {
            seriesProgress.setVisibility(GONE);
        }
    }
}
