/*
 * Shows a book's download status with an idle icon, a circular progress ring inside an ungrouped
 * or grouped container, and a status icon. The constructor reads one styled boolean that picks
 * between two icon sets, then inflates the child layout. After that, setGrouped, setState,
 * setProgress and setStreaming switch which children are visible and how they look. setState turns
 * the task state into the flags waiting, downloading, completed and failed, and it reads grouped
 * to pick the container, so setGrouped must be called before setState for the container choice to
 * match. The private fields keep the last values for the getters.
 */
package com.jalvinor.books.viewer.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvinor.books.viewer.R;
import com.jalvinor.books.viewer.StyleableAttrs;
import com.jalvinor.books.viewer.common.view.CircularProgressView;
import com.jalvinor.books.viewer.main.download.DownloadTask;
import com.jalvinor.books.viewer.reader.ViewUtils2;

public class BookDownloadProgressView extends FrameLayout {
    public final ImageView iconView;
    /**
     * Set by setState together with downloading for PENDING and WAITING. All four public status
     * flags are recomputed from scratch on every setState call.
     */
    public boolean waiting;
    /**
     * Read once from the first styled attribute, defaulting to false. It selects which of the two
     * icon sets every later icon lookup uses.
     */
    public final boolean useAltIcons;
    public final View progressContainer;
    public final CircularProgressView progressView;
    public final View groupedView;
    /**
     * True for COMPLETED and also for FAILED, so check failed before treating completed as
     * success.
     */
    public boolean completed;
    public final ImageView statusIcon;
    public boolean downloading;
    public boolean failed;
    public boolean grouped;
    public final View ungroupedView;
    // The last values set, read back by the book views.
    private int progress;
    private DownloadTask.State state;
    private boolean streaming;

    public BookDownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.bookDownloadProgressView);
        // The attribute read is wrapped so the TypedArray is recycled on both the normal and the
        // failing path. If recycling itself throws, that error is attached to the original
        // exception as suppressed rather than replacing it.
        try {
            this.useAltIcons = typedArray.getBoolean(0, false);
        } catch (Throwable th) {
            try {
                typedArray.recycle();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        typedArray.recycle();
        // Inflates the child layout into this view. Every findViewById lookup below depends on
        // this having run first.
        LayoutInflater.from(getContext()).inflate(2131558501, this);
        this.iconView = (ImageView) findViewById(R.id.playlist_book_download_icon);
        this.progressContainer = findViewById(R.id.playlist_book_download_progress_container);
        this.progressView = (CircularProgressView) findViewById(R.id.playlist_book_download_progress);
        this.ungroupedView = findViewById(R.id.playlist_book_download_ungrouped_container);
        this.groupedView = findViewById(R.id.playlist_book_download_grouped_container);
        this.statusIcon = (ImageView) findViewById(R.id.book_download_status);
        // The idle icon chosen here matches the one setGrouped(false) picks for the same icon set.
        if (this.useAltIcons) {
            this.iconView.setImageResource(ViewUtils2.resolveAttr(2130969509, this));
            this.statusIcon.setImageResource(ViewUtils2.resolveAttr(2130969504, this));
        } else {
            this.iconView.setImageResource(ViewUtils2.resolveAttr(2130969500, this));
            this.statusIcon.setImageResource(ViewUtils2.resolveAttr(2130969498, this));
        }
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
        // A four-way choice: alternate or normal icon set first, then grouped or ungrouped. Only
        // the idle icon changes here; the ring's container is switched on the next setState call.
        int iconPlainResId = this.useAltIcons ? grouped ? ViewUtils2.resolveAttr(2130969508, this) : ViewUtils2.resolveAttr(2130969509, this) : grouped ? ViewUtils2.resolveAttr(2130969499, this) : ViewUtils2.resolveAttr(2130969500, this);
        this.iconView.setImageResource(iconPlainResId);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Grouped views always draw 0 percent while the real value is still stored. For example,
        // setProgress(40) on a grouped view stores 40 but draws an empty ring. Changing grouped
        // afterwards doesn't redraw the ring.
        this.progressView.setPercent(this.grouped ? 0 : progress);
    }

    public void setState(DownloadTask.State state) {
        this.state = state;
        // All four flags are cleared first, so a null or unlisted state falls through to the
        // not-downloading branch below with every flag false.
        this.failed = false;
        this.completed = false;
        this.downloading = false;
        this.waiting = false;
        if (state != null) {
            switch (state) {
                // Queued states count as downloading too. They take the downloading branch but
                // show the idle icon instead of the ring.
                case PENDING:
                case WAITING:
                    this.waiting = true;
                    this.downloading = true;
                    break;
                case DOWNLOADING:
                    this.downloading = true;
                    break;
                case FAILED:
                    this.failed = true;
                    // a failed download is also treated as finished
                case COMPLETED:
                    this.completed = true;
                    break;
                default:
                    break;
            }
        }
        // Resets the ring while queued; this also overwrites the stored progress value with 0.
        if (this.waiting) {
            setProgress(0);
        }
        if (this.downloading) {
            // Visibility 8 is View.GONE and 0 is View.VISIBLE.
            this.statusIcon.setVisibility(8);
            if (this.waiting) {
                this.progressContainer.setVisibility(8);
                this.iconView.setVisibility(0);
            } else {
                this.progressContainer.setVisibility(0);
                this.iconView.setVisibility(8);
                // Reads the current grouped flag, so the container shown depends on the last
                // setGrouped call.
                if (this.grouped) {
                    this.ungroupedView.setVisibility(8);
                    this.groupedView.setVisibility(0);
                } else {
                    this.ungroupedView.setVisibility(0);
                    this.groupedView.setVisibility(8);
                }
            }
        } else {
            this.iconView.setVisibility(8);
            this.progressContainer.setVisibility(8);
            this.ungroupedView.setVisibility(8);
            // The status icon is made visible for FAILED and for states that set no flag. A plain
            // COMPLETED doesn't change its visibility here.
            if (!this.completed || this.failed) {
                this.statusIcon.setVisibility(0);
            }
        }
        // Completed, which includes failed, hides the grouped container; the not-downloading
        // branch above doesn't touch it otherwise.
        if (this.completed) {
            this.groupedView.setVisibility(8);
        }
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
        if (streaming) {
            // Streaming swaps both ring colours to a second pair of theme attributes. The colours
            // are resolved again from the theme on every call.
            this.progressView.setBackgroundColor(ViewUtils2.getColor(ViewUtils2.resolveAttr(2130970718, this), this));
            this.progressView.setForegroundColor(ViewUtils2.getColor(ViewUtils2.resolveAttr(2130970719, this), this));
        } else {
            this.progressView.setBackgroundColor(ViewUtils2.getColor(ViewUtils2.resolveAttr(2130969087, this), this));
            this.progressView.setForegroundColor(ViewUtils2.getColor(ViewUtils2.resolveAttr(2130969089, this), this));
        }
    }

    public boolean isGrouped() {
        return this.grouped;
    }

    public int getProgress() {
        return this.progress;
    }

    public DownloadTask.State getState() {
        return this.state;
    }

    public boolean isStreaming() {
        return this.streaming;
    }
}
