package com.jalvinor.books.viewer.reader.epub;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalvinor.books.viewer.R;

/**
 * Scroll guide made of a glow, an arrow and a progress bar, whose children are bound after
 * inflation.
 */
public class EPubScrollGuideSpinner extends RelativeLayout {
    public ImageView glowView;
    public ImageView arrowView;
    public ProgressBar progressBar;
    public int direction;

    public EPubScrollGuideSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // The children exist only after inflation, so every other method assumes this has run
        // first.
        glowView = findViewById(R.id.ebook_scroll_guide_glow);
        glowView.setAlpha(0.15f);
        arrowView = findViewById(R.id.ebook_scroll_guide_arrow);
        arrowView.setAlpha(0.15f);
        progressBar = findViewById(R.id.ebook_scroll_guide_progressbar);
    }

    /**
     * Flag kept for callers; nothing in this class reads or writes it.
     */
    public boolean active;

    /** The guide spins while a spine before or after is loaded in scroll mode. */
    public boolean isSpinning() {
        return active;
    }

    public void setSpinning(boolean spinning) {
        active = spinning;
    }

    /** The spinner that marks the loading. */
    public ProgressBar getIndicatorView() {
        return progressBar;
    }

    private boolean dragging;

    /** The guide is being pulled to load the spine before or after. */
    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isActive() {
        return active;
    }

    /** Hides the guide; the touch that ended it is consumed by the caller. */
    public void dismiss() {
        active = false;
        setVisibility(GONE);
    }

    public int getDirection() {
        return direction;
    }

    @SuppressWarnings("deprecation")
    public void setColor(int color) {
        // SRC_ATOP tints only the opaque pixels of each drawable, keeping its shape.
        glowView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        arrowView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // The spinner starts fully transparent after tinting, so callers must raise its alpha to
        // show it.
        progressBar.setAlpha(0f);
    }

    public void setDirection(int direction) {
        this.direction = direction;
        // Direction 1 selects the up arrow; every other value selects the down arrow.
        arrowView.setImageResource(direction == 1 ? R.drawable.bg_textviewer_scroll_guide_arrow_up : R.drawable.bg_textviewer_scroll_guide_arrow_down);
    }
}
