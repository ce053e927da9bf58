/*
 * The reader's bottom toolbar. It inflates its layout into itself, binds the page seek bar and
 * page text in onFinishInflate, and swallows every touch that reaches it. Callers wire each button
 * through its setup method and hide optional ones with the hide methods. Page state is pushed in
 * through setPageRange and setPageProgress. The scroll mode button exists only when a resource
 * flag allows it; updateScrollModeIcon does nothing until setupScrollModeButton has bound it.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.reader.HighlightColorStore;

public class ReaderToolbar extends LinearLayout {
    private SeekBar pageSeekBar;
    private TextView pageTextView;
    private TextView scrollModeView;

    public ReaderToolbar(Context context) {
        this(context, null);
    }

    public ReaderToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        ViewHelper.inflateInto(this, R.layout.reader_toolbar);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pageSeekBar = (SeekBar) this.findViewById(R.id.seek_bar);
        pageTextView = (TextView) this.findViewById(R.id.reader_toolbar_page_text);

        // Returning true from consumeTouch marks every touch on the toolbar's own area as handled,
        // so it does not fall through to the page beneath.
        setOnTouchListener((v, event) -> consumeTouch(v, event));

        // 조건에 따라 오른쪽 또는 아래쪽에 패딩을 준다.
        int rightPadding = 0, bottomPadding = 0;
        // Padding is added only when both checks pass: at the bottom on EPD devices, otherwise at
        // the right. This setPadding also replaces any left or top padding from XML with 0.
        if(HighlightColorStore.isNavigationPaddingEnabled() && RidibooksApp.isOnline(getContext())) {
            boolean isEpd = RidibooksApp.isEpd();
            if (isEpd) {
                bottomPadding = RidibooksApp.getSizeMediumValue();
            } else {
                rightPadding = RidibooksApp.getSizeMediumValue();
            }

        }
        setPadding(0, 0, rightPadding, bottomPadding);
    }

    static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    public void setupTTSButton(OnClickListener listener) {
        View v = this.findViewById(R.id.reader_toolbar_tts);
        // The TTS button is set visible here, so it shows once a listener has been supplied.
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(listener);
    }

    public void setupTocButton(OnClickListener listener) {
        this.findViewById(R.id.reader_toolbar_toc).setOnClickListener(listener);
    }
    public void hideTocButton() {
        this.findViewById(R.id.reader_toolbar_toc).setVisibility(GONE);
    }

    public void setupReadingNoteButton(OnClickListener listener) {
        this.findViewById(R.id.reader_toolbar_reading_note).setOnClickListener(listener);
    }
    public void hideReadingNoteButton() {
        this.findViewById(R.id.reader_toolbar_reading_note).setVisibility(GONE);
    }

    public void setupTypoSettingsButton(OnClickListener listener) {
        this.findViewById(R.id.reader_toolbar_typo_settings).setOnClickListener(listener);
    }
    public void hideTypoSettingsButton() {
        this.findViewById(R.id.reader_toolbar_typo_settings).setVisibility(GONE);
    }

    public void setupSettingsButton(OnClickListener listener) {
        this.findViewById(R.id.reader_toolbar_settings).setOnClickListener(listener);
    }

    public void setupScrollModeButton(boolean pageMode, OnClickListener listener) {
        // When the flag is false, scrollModeView stays null and later updateScrollModeIcon calls
        // do nothing.
        if(getResources().getBoolean(R.bool.reader_scroll_mode_usable)) {
            scrollModeView = (TextView)this.findViewById(R.id.reader_toolbar_scroll_mode);
            scrollModeView.setVisibility(View.VISIBLE);
            scrollModeView.setOnClickListener(listener);
            updateScrollModeIcon(pageMode);
        }
    }

    public void setupHistoryBackButton(OnClickListener listener) {
        this.findViewById(R.id.reader_toolbar_history_back).setOnClickListener(listener);
        // History back starts disabled until setHistoryBackEnabled(true) is called.
        setHistoryBackEnabled(false);
    }

    public void setPageSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        pageSeekBar.setOnSeekBarChangeListener(listener);
    }

    public void setTypoSettingsButtonSelected(boolean selected) {
        this.findViewById(R.id.reader_toolbar_typo_settings).setSelected(selected);
    }

    public void setSeekBarFlipped(boolean flipped) {
        // A 180 degree rotation makes the bar fill from the opposite side.
        pageSeekBar.setRotation(flipped ? 180.0f : 0.0f);
    }

    public void setPageText(CharSequence text) {
        pageTextView.setText(text);
    }

    public void setPageProgress(int progress) {
        // 같은 값이 들어와도 다시 갱신되도록 먼저 0으로 만든다.
        pageSeekBar.setProgress(0);
        pageSeekBar.setProgress(progress);
    }

    public void setPageCount(int total) {
        // Always passes false, so a bar disabled by an earlier last-content range is enabled
        // again.
        setPageRange(total, false);
    }

    public void setPageRange(int total, boolean areYouLastContent) {
        pageSeekBar.setMax(total);

        // For the last content the thumb is pinned at max, e.g. total=120 gives progress 120, and
        // the bar is disabled so it cannot be dragged back.
        if(areYouLastContent) {
            // 마지막 컨텐츠인 경우 progress 를 Max 와 일치시키고 비활성화한다.
            pageSeekBar.setProgress(pageSeekBar.getMax());
            pageSeekBar.setEnabled(false);
        } else {
            pageSeekBar.setEnabled(true);
        }
    }

    public void setHistoryBackEnabled(boolean enabled) {
        findViewById(R.id.reader_toolbar_history_back).setEnabled(enabled);
    }

    public void updateScrollModeIcon(boolean pageMode) {
        if(scrollModeView != null) {
            // The icons are resolved from theme attributes on each call, so they follow the
            // current theme.
            Drawable pageDrawable = ViewHelper.getDrawable(this, ViewHelper.resolveAttrResId(this, R.attr.readerToolBarPageIcon));
            Drawable scrollDrawable = ViewHelper.getDrawable(this, ViewHelper.resolveAttrResId(this, R.attr.readerToolBarScrollIcon));

            // setCompoundDrawables draws nothing without bounds, so each drawable is given its
            // intrinsic size first.
            pageDrawable.setBounds(0, 0, pageDrawable.getIntrinsicWidth(), pageDrawable.getIntrinsicHeight());
            scrollDrawable.setBounds(0, 0, scrollDrawable.getIntrinsicWidth(), scrollDrawable.getIntrinsicHeight());
            // The icon and the label are picked from the same pageMode flag.
            scrollModeView.setCompoundDrawables(null, pageMode ? pageDrawable : scrollDrawable, null, null);
            scrollModeView.setText(pageMode ? "넘겨보기" : "스크롤 보기");
        }
    }

    /**
     * Counts only direct children of the menu container that are VISIBLE; INVISIBLE and GONE both
     * count as hidden, e.g. five items with TOC and reading note hidden gives 3.
     */
    public int countVisibleMenuItems() {
        ViewGroup menuContainer = (ViewGroup)findViewById(R.id.reader_toolbar_menu_container);
        int visibleMenu = 0;

        for(int i = 0; i < menuContainer.getChildCount(); i++) {
            if(menuContainer.getChildAt(i).getVisibility() == VISIBLE)
                visibleMenu++;
        }
        return visibleMenu;
    }
}
