/*
 * Image view for a reading note's thumbnail that starts a ThumbnailLoadTask for noteData, at its
 * measured size, the first time it is measured. loadingDrawable is the small inverse indeterminate
 * spinner taken from a ProgressBar built just for it.
 */
package com.jalvinor.books.viewer.reader.view;

import app.reader.ui.ThumbnailLoadTask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteListener;
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem;

public class ReadingNoteThumbnailView extends ImageView {
    public final Drawable loadingDrawable;
    public boolean needsThumbnailLoad = true;

    public ReadingNoteListener provider;
    public ReadingNoteItem noteData;

    public ReadingNoteThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingDrawable = new ProgressBar(context, null,
                android.R.attr.progressBarStyleSmallInverse).getIndeterminateDrawable();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (needsThumbnailLoad) {
            // Cleared before the task starts, so later measure passes start no new load. noteData
            // must already be set by the first measure.
            needsThumbnailLoad = false;
            new ThumbnailLoadTask(this, noteData, getMeasuredWidth(), getMeasuredHeight())
                    .execute();
        }
    }

    public void setProviderIfNeeded(ReadingNoteListener provider) {
        // Compared by reference; the same instance returns early.
        if (this.provider == provider) {
            return;
        }
        this.provider = provider;
    }
}
