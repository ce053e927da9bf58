/*
 * Shows a reading note item's thumbnail, loading it through a task sized to the view. Until the
 * first measure, needsLoad is true and bindItem only shows the spinner placeholder. The first
 * onMeasure clears the flag and starts the load with the measured size, and later bindItem calls
 * start their load at once.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solnovex.ridi.reader.readingnote.ReadingNoteItem;
import com.solnovex.ridi.reader.readingnote.ReadingNoteThumbnailProvider;

/**
 * ReadingNoteItem의 섬네일을 표시해주는 View.
 */
public class ReadingNoteThumbnailView extends ImageView {

    /**
     * Stays true until the first onMeasure, because a load needs the measured width and height.
     */
    private boolean needsLoad = true;
    private Drawable placeholder;

    ReadingNoteThumbnailProvider provider;
    ReadingNoteItem item;

    /**
     * provider가 바뀌었다면 provider를 set한다.
     */
    public void setProviderIfNeeded(ReadingNoteThumbnailProvider provider) {
        // Compared by reference, so only a different provider instance replaces the stored one.
        if (this.provider != provider) {
            this.provider = provider;
        }
    }

    /**
     * item을 set한다.
     * ReadingNoteThumbnailView에 레이아웃이 확정되기 전에 이 함수를 호출하면, 레이아웃이 확정된 시점에 thumb 이미지 로딩을 요청한다.
     */
    public void bindItem(ReadingNoteItem item) {
        this.item = item;
        // 로딩 중에 표시할 인디케이터를 보여준다.
        setImageDrawable(placeholder);
        // CENTER keeps the spinner at its own size instead of scaling it to the view.
        setScaleType(ScaleType.CENTER);

        if(!needsLoad) {
            loadThumbnail();
        }
    }

    private void loadThumbnail() {
        // The task receives this view, the current item and the measured size at the time of the
        // call.
        new ThumbnailLoadTask(this, item, getMeasuredWidth(), getMeasuredHeight()).execute();
    }

    public ReadingNoteThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
        // The placeholder is a small inverse progress bar's indeterminate drawable.
        placeholder = progressBar.getIndeterminateDrawable();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure triggers a load; later re-measures do not reload.
        if(needsLoad) {
            needsLoad = false;
            loadThumbnail();
        }
    }
}
