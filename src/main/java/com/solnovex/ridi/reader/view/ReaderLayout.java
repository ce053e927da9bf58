/*
 * Base reader frame that owns a right and a left bookmark ribbon. It animates the ribbons in and
 * out, snaps them to a state without animation, and turns taps on them into BookmarkEvents on the
 * EventBus. The info and page-number methods are empty hooks that PagingReaderLayout overrides,
 * and applyBackground sets this frame's own background.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.common.animation.AnimationEndListener;
import com.solnovex.ridi.common.animation.AnimationFactory;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.main.PageInfo;
import com.solnovex.ridi.reader.BookmarkEvent;
import com.solnovex.ridi.reader.CommonReaderSettings.InfoDisplayType;

public class ReaderLayout extends FrameLayout {
    public enum Bookmark {
        RIGHT, LEFT,
    }

    private View[] bookmarkViews;

    public ReaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Indexed by Bookmark.ordinal(). A slot is null if its id is absent from the layout;
        // onBookmarkTap skips null slots, but the show and reset methods expect both views to
        // exist.
        bookmarkViews = new View[2];

        bookmarkViews[Bookmark.RIGHT.ordinal()] = findViewById(R.id.reader_bookmark);
        bookmarkViews[Bookmark.LEFT.ordinal()] = findViewById(R.id.reader_bookmark_left);
    }

    public void applyBackground(int bgColor, Drawable bgDrawable) {
        ViewHelper.setBackground(this, bgDrawable);
    }

    public void setInfoDisplay(InfoDisplayType topInfo, InfoDisplayType bottomInfo) {
    }

    public void setPageNumber(PageInfo pageInfo, int totalPage) {
    }

    public void clearInfo() {
    }

    public final void setRightBookmarkVisible(boolean visible) {
        setBookmarkVisible(visible, Bookmark.RIGHT);
    }

    public final void setBookmarkVisible(boolean visible, Bookmark side) {
        final View view = bookmarkViews[side.ordinal()];
        final int height = view.getMeasuredHeight();
        Animation anim = view.getAnimation();
        // The call is skipped while an earlier animation on the view is still running, or when
        // alpha already equals the target (1 for shown, 0 for hidden).
        if (anim != null && !anim.hasEnded() ||
                (visible && view.getAlpha() == 1) || (!visible && view.getAlpha() == 0)) {
            return;
        }

        if (visible) {
            // Alpha goes to 1 first, so the ribbon is visible while it drops from -height to 0
            // over 300 ms. When the drop ends, it rises by 20% of its height over 200 ms; a 100px
            // ribbon settles 20px up.
            view.setAlpha(1);

            if (getResources().getBoolean(R.bool.animation_enabled)) {
                anim = AnimationFactory.createTranslate(0, 0, -height, 0, 300, true, new DecelerateInterpolator(), new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AnimationFactory.startTranslate(view, 0, 0, 0, -height * 0.2f, 200, true, new DecelerateInterpolator());
                    }
                });
                view.startAnimation(anim);
            }
        } else {
            if (getResources().getBoolean(R.bool.animation_enabled)) {
                // Hiding starts at the raised -20% position and slides up to -height in 150 ms.
                // Alpha drops to 0 and top resets to 0 only at the end, so the ribbon stays
                // visible while it leaves.
                anim = AnimationFactory.createTranslate(0, 0, -view.getMeasuredHeight() * 0.2f, -view.getMeasuredHeight(), 150, false, new DecelerateInterpolator(), new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setAlpha(0);
                        view.setTop(0);
                    }
                });
                view.startAnimation(anim);
            } else {
                view.setAlpha(0);
            }
        }
    }

    public final void resetRightBookmark(boolean visible) {
        resetBookmark(Bookmark.RIGHT, visible);
    }

    public final void resetBookmark(Bookmark bookmark, boolean visible) {
        View bookmarkView = bookmarkViews[bookmark.ordinal()];
        // Cancels any running animation and jumps to the final state. A shown ribbon gets top at
        // -20% of its measured height, matching the resting spot after the drop (for example -10
        // for 50px); a hidden ribbon gets top 0.
        bookmarkView.clearAnimation();
        bookmarkView.setAlpha(visible ? 1 : 0);
        bookmarkView.setTop(visible ? (int) (-bookmarkView.getMeasuredHeight() * 0.2f) : 0);
    }

    public boolean onBookmarkTap(int x, int y) {
        Rect r = new Rect();
        int[] location = new int[2];
        for (Bookmark bookmark : Bookmark.values()) {
            View view = bookmarkViews[bookmark.ordinal()];
            if (view == null) {
                continue;
            }
            // The hit rect is moved to window coordinates, so x and y must be window coordinates
            // too. RIGHT is checked before LEFT, and the first hit posts the event and consumes
            // the tap.
            view.getLocationInWindow(location);
            view.getHitRect(r);
            r.offsetTo(location[0], location[1]);
            if (r.contains(x, y)) {
                EventBus.post(new BookmarkEvent(bookmark));
                return true;
            }
        }
        return false;
    }
}
