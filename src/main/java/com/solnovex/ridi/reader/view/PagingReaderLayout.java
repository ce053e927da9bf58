/*
 * Paged reader screen. It inflates the chosen page layout into a stub, shows a progress message
 * while pages are being built, plays page-turn effects, and fills the top and bottom info bars. A
 * page turn first snapshots effectGroup into effectView's background, then flips through
 * ReaderControl, then animates the snapshot out while the new page comes in. The animating flag
 * blocks further turns until the shared listener clears it. Each info bar is bound to one
 * InfoDisplayType; text is routed by type, and a self-reposting task refreshes the clock.
 * setLayout must run before the other methods because it resolves every child view.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.animation.AnimationEndListener;
import com.solnovex.ridi.common.animation.AnimationFactory;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.main.PageInfo;
import com.solnovex.ridi.reader.CommonReaderSettings.InfoDisplayType;
import com.solnovex.ridi.reader.ReaderControl;

import java.util.Locale;

public class PagingReaderLayout extends ReaderLayout {
    private TextView waitingText;
    private TextView topInfo;
    private TextView bottomInfo;
    private InfoDisplayType topInfoType;
    private InfoDisplayType bottomInfoType;

    private View pageView;
    /**
     * Set true when an effect starts and cleared by animationListener's end callback; while it is
     * true, page-turn requests are ignored.
     */
    boolean animating;
    /**
     * Overlay that shows the previous page's snapshot during an effect and is hidden afterwards.
     */
    View effectView;
    private View effectGroup;

    private Runnable clockTask;
    /**
     * In slides both animations carry this listener, so the end callback can run twice; the second
     * call finds no background left to recycle.
     */
    private AnimationEndListener animationListener = new AnimationEndListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            effectView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            clearBackground(effectView);
            effectView.setVisibility(View.INVISIBLE);
            animating = false;
        }
    };

    public PagingReaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayout(int pageLayoutId, InfoDisplayType topInfo, InfoDisplayType bottomInfo) {
        effectView = findViewById(R.id.paging_effect_view);
        effectGroup = findViewById(R.id.paging_effect_group);

        ViewStub stub = (ViewStub) findViewById(R.id.reader_page_layout_stub);
        stub.setLayoutResource(pageLayoutId);
        // The stub is replaced when it inflates, so a second setLayout call finds no stub and
        // fails.
        pageView = stub.inflate();

        waitingText = (TextView) findViewById(R.id.reader_waiting_text);
        this.topInfo = (TextView) findViewById(R.id.reader_top_info);
        this.bottomInfo = (TextView) findViewById(R.id.reader_bottom_info);

        if (RidibooksApp.isTablet()) {
            // On tablets each info bar gets half the screen width, for example 800px each on a
            // 1600px-wide display.
            int halfWidth = getResources().getDisplayMetrics().widthPixels / 2;

            this.topInfo.setWidth(halfWidth);
            this.bottomInfo.setWidth(halfWidth);
        }

        setInfoDisplay(topInfo, bottomInfo);
    }

    // flipMode: 0 = no effect, 1 = slide, otherwise fade
    public void animatePageForward(final ReaderControl readerControl, int flipMode) {
        // Turns requested while an effect runs are dropped, not queued.
        if (animating) {
            return;
        }

        if (flipMode == 0) {
            readerControl.flipForward();
        } else {
            // The snapshot is taken before flipping, so effectView holds the old page while
            // effectGroup already shows the new one.
            captureEffectView();
            readerControl.flipForward();

            if (flipMode == 1) {
                slideRight();
            } else {
                fadeOutPage();
            }
        }
    }

    public void animatePageBackward(final ReaderControl readerControl, int flipMode) {
        if (animating) {
            return;
        }

        if (flipMode == 0) {
            readerControl.flipBackward();
        } else {
            // Same order as the forward turn: snapshot, flip, then slide the other way.
            captureEffectView();
            readerControl.flipBackward();

            if (flipMode == 1) {
                slideLeft();
            } else {
                fadeOutPage();
            }
        }
    }

    private void fadeOutPage() {
        animating = true;

        // With hardware acceleration, the new page fades in while the snapshot fades out over 250
        // ms, and only the fade-out carries the listener. Without it, only effectGroup animates,
        // from 0.7 to 1 alpha.
        if (isHardwareAccelerated()) {
            Animation effectPageAnimation;
            effectPageAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            effectPageAnimation.setDuration(250);
            effectGroup.startAnimation(effectPageAnimation);

            effectPageAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            effectPageAnimation.setDuration(250);
            effectPageAnimation.setAnimationListener(animationListener);
            effectView.startAnimation(effectPageAnimation);
        } else {
            AlphaAnimation effectPageAnimation = AnimationFactory.createAlpha(0.7f, 1f, 250, false, new DecelerateInterpolator(), animationListener);
            effectGroup.startAnimation(effectPageAnimation);
        }
    }

    private void slideRight() {
        animating = true;

        // The snapshot slides from 0 to the full width while the new page enters from -width to 0,
        // both over 300 ms; at width 1080 the snapshot ends at x=1080.
        TranslateAnimation effectPageAnimation = AnimationFactory.createTranslate(0, getWidth(), 0, 0, 300, true, new DecelerateInterpolator(), animationListener);
        effectView.startAnimation(effectPageAnimation);
        effectPageAnimation = AnimationFactory.createTranslate(-getWidth(), 0, 0, 0, 300, false, new DecelerateInterpolator(), animationListener);
        effectGroup.startAnimation(effectPageAnimation);
    }

    private void slideLeft() {
        animating = true;

        // Mirror of slideRight: the snapshot leaves to the left and the new page enters from the
        // right.
        TranslateAnimation effectPageAnimation = AnimationFactory.createTranslate(0, -getWidth(), 0, 0, 300, true, new DecelerateInterpolator(), animationListener);
        effectView.startAnimation(effectPageAnimation);
        effectPageAnimation = AnimationFactory.createTranslate(getWidth(), 0, 0, 0, 300, false, new DecelerateInterpolator(), animationListener);
        effectGroup.startAnimation(effectPageAnimation);
    }

    public final int getAnimationDuration(int flipMode) {
        // Returns 300 ms for mode 1, 250 ms for mode 3, and 0 for any other mode.
        return flipMode == 1 ? 300 :
                flipMode == 3 ? 250 : 0;
    }

    public Bitmap getPageDrawingCache() {
        // Builds pageView's drawing cache and returns an ARGB_8888 copy, which outlives
        // destroyDrawingCache. Returns null when no cache is produced, and the cache flag is
        // turned off on both paths.
        pageView.setDrawingCacheEnabled(true);
        pageView.buildDrawingCache();
        Bitmap bitmap = pageView.getDrawingCache();
        if (bitmap == null) {
            pageView.setDrawingCacheEnabled(false);
            return null;
        }

        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        pageView.destroyDrawingCache();
        pageView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private void captureEffectView() {
        // The cache is copied to RGB_565 because it is destroyed right after. The previous
        // background bitmap is recycled before the new one is installed. If no cache is produced,
        // effectView keeps its current background.
        effectGroup.setDrawingCacheEnabled(true);
        Bitmap bitmap = effectGroup.getDrawingCache();
        if (bitmap != null) {
            clearBackground(effectView);
            ViewHelper.setBackground(effectView, new BitmapDrawable(getResources(), bitmap.copy(Bitmap.Config.RGB_565, false)));
        }
        effectGroup.setDrawingCacheEnabled(false);
        effectGroup.destroyDrawingCache();
    }

    public void setWaiting(boolean waiting) {
        if (waiting) {
            // Entering the waiting state hides the right bookmark at once, without animation, and
            // swaps the page for the progress text.
            resetRightBookmark(false);
            waitingText.setVisibility(View.VISIBLE);
            pageView.setVisibility(View.INVISIBLE);
        } else {
            waitingText.setVisibility(View.INVISIBLE);
            pageView.setVisibility(View.VISIBLE);
        }
    }

    public void setWaitingProgress(int percent) {
        // %% prints a literal percent sign, so percent 42 ends the message with "42%".
        waitingText.setText(String.format(Locale.getDefault(), "페이지 구성 중입니다.\n잠시만 기다려주세요.\n%d%%", percent));
    }

    @Override
    public void applyBackground(int bgColor, Drawable bgDrawable) {
        super.applyBackground(bgColor, bgDrawable);

        // The waiting text takes the background color value as its text color.
        waitingText.setTextColor(bgColor);
        ViewHelper.setBackground(pageView, bgDrawable);
    }

    public void setInfoPadding(int topBottom, int leftRight) {
        // On tablets the two bars use the arguments as mirrored side paddings, with the vertical
        // padding at the bottom of both. On phones both bars use topBottom on each side, with
        // vertical padding above the top bar and below the bottom bar.
        int verticalPadding = ViewHelper.getDimensionPixelSize(this, R.dimen.reader_info_display_vertical_padding);
        if (RidibooksApp.isTablet()) {
            topInfo.setPadding(topBottom, 0, leftRight, verticalPadding);
            bottomInfo.setPadding(leftRight, 0, topBottom, verticalPadding);
        } else {
            topInfo.setPadding(topBottom, verticalPadding, topBottom, 0);
            bottomInfo.setPadding(topBottom, 0, topBottom, verticalPadding);
        }
    }

    @Override
    public final void setInfoDisplay(InfoDisplayType topInfo, InfoDisplayType bottomInfo) {
        topInfoType = topInfo;
        bottomInfoType = bottomInfo;
        // NONE hides a bar with GONE, so it takes no space.
        this.topInfo.setVisibility(topInfo == InfoDisplayType.NONE ? View.GONE : View.VISIBLE);
        this.bottomInfo.setVisibility(bottomInfo == InfoDisplayType.NONE ? View.GONE : View.VISIBLE);
        // clearInfo runs after the new types are stored, so a bar leaving CLOCK is emptied.
        // Removing the old task before reposting keeps at most one clock ticking.
        clearInfo();
        removeCallbacks(clockTask);

        if (topInfo == InfoDisplayType.CLOCK || bottomInfo == InfoDisplayType.CLOCK) {
            if (clockTask == null) {
                // Created once and reused. Each run writes the time in the device's time format
                // and reposts itself 1 s later until removeCallbacks stops it.
                clockTask = new Runnable() {
                    @Override
                    public void run() {
                        String timeText = DateFormat.getTimeFormat(getContext()).format(System.currentTimeMillis());
                        setInfoText(timeText, InfoDisplayType.CLOCK);
                        postDelayed(this, 1000);
                    }
                };
            }
            post(clockTask);
        }
    }

    public final void setTocLabel(String label) {
        setInfoText(label, InfoDisplayType.TOC_LABEL);
    }

    @Override
    public final void setPageNumber(PageInfo pageInfo, int totalPage) {
        String page;
        // The secondary number is used only when the bottom bar shows page numbers, and both bars
        // get the same string; secondary 12 of 300 gives "12 / 300".
        if (pageInfo.hasSecondaryNumber() && bottomInfoType == InfoDisplayType.PAGE_NUMBER) {
            page = pageInfo.getSecondaryNumber() + " / " + totalPage;
        } else {
            page = pageInfo.getNumber() + " / " + totalPage;
        }

        setInfoText(page, InfoDisplayType.PAGE_NUMBER);
    }

    public final void setReadingProgress(ReaderControl readerControl) {
        int progress = readerControl.getReadingProgress();
        // -1 means progress is still being computed and shows a wait message; otherwise, for
        // example, 37 becomes "37%".
        String text = progress != -1 ? progress + "%" : "독서 진행률 계산 중입니다...";
        setInfoText(text, InfoDisplayType.READING_PROGRESS);
    }

    private void setInfoText(String text, InfoDisplayType targetType) {
        // Each bar set to the target type gets the text, and bars of other types are left
        // untouched.
        if (topInfoType == targetType) {
            topInfo.setText(text);
        }

        if (bottomInfoType == targetType) {
            bottomInfo.setText(text);
        }
    }

    @Override
    public final void clearInfo() {
        // Clock bars are not cleared, so the time does not blank out between ticks.
        if (topInfoType != InfoDisplayType.CLOCK) {
            topInfo.setText(null);
        }

        if (bottomInfoType != InfoDisplayType.CLOCK) {
            bottomInfo.setText(null);
        }
    }

    private void clearBackground(View view) {
        // The cast requires the background to be null or a BitmapDrawable. Resource 0 then leaves
        // the view with no background.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getBackground();
        Bitmap bitmap;
        if (bitmapDrawable != null && (bitmap = bitmapDrawable.getBitmap()) != null) {
            bitmap.recycle();
        }
        view.setBackgroundResource(0);
    }
}
