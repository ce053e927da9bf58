/*
 * A reading-screen toolbar that is a vertical LinearLayout and wraps views found by id: a page
 * seek bar, a page label, and a row of menu buttons. The screen registers click listeners through
 * the setup methods and later pushes state in through the setters: page maximum and progress,
 * button enabled or selected state, comment count and scroll-mode label. The seek-bar listener
 * given to setPageSeekBarListener is also kept in a field, so setPageProgress can call it when the
 * progress does not change. Touches on the toolbar itself go to a ConsumeTouchListener set in
 * onFinishInflate.
 */
package com.jalvinor.books.viewer.reader.view

import app.reader.ui.ConsumeTouchListener

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.bindView
import com.jalvinor.books.viewer.reader.resolveAttr

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

class ReaderToolbar(
        context: Context,
        attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    /**
     * Lazy bindings looked up by id under this view; the getters below cast their values, and the
     * page bar and page text casts allow null.
     */
    private val pageSeekBarLazy = bindView(R.id.toolbar_reader_page_seek_bar, this)
    private val pageTextLazy = bindView(R.id.toolbar_reader_page_text, this)
    private val scrollModeButtonLazy = bindView(R.id.toolbar_reader_menu_scroll_mode, this)
    private var pageSeekBarListener: SeekBar.OnSeekBarChangeListener? = null

    private fun getPageSeekBar(): SeekBar? {
        return this.pageSeekBarLazy.value as SeekBar?
    }

    private fun getPageText(): TextView? {
        return this.pageTextLazy.value as TextView?
    }

    private fun getScrollModeButton(): TextView {
        return this.scrollModeButtonLazy.value as TextView
    }

    /**
     * Counts only the direct children of the menu group; both GONE and INVISIBLE children are left
     * out.
     */
    fun countVisibleChildren(): Int {
        val viewGroup: ViewGroup = findViewById(R.id.toolbar_reader_menu)
        return (0 until viewGroup.childCount).count { viewGroup.getChildAt(it).visibility == VISIBLE }
    }

    fun setHistoryBackEnabled(enabled: Boolean) {
        // The history-back button may be absent from the layout, so a missing view is skipped
        // rather than failing.
        val historyBackButton: View? = findViewById(R.id.toolbar_reader_menu_history_back)
        if (historyBackButton != null) {
            historyBackButton.setEnabled(enabled)
        }
    }

    fun setPageSeekBarRotated(rotated: Boolean) {
        val pageSeekBar: SeekBar? = getPageSeekBar()
        if (pageSeekBar != null) {
            // A rotation of 180 degrees turns the whole bar around its center, so it draws
            // mirrored and a drag toward the left raises the progress.
            pageSeekBar.setRotation(if (rotated) 180.0f else 0.0f)
        }
    }

    fun setTypoSettingsButtonSelected(selected: Boolean) {
        findViewById<View>(R.id.toolbar_reader_menu_typo_settings).setSelected(selected)
    }

    /**
     * When locked, the thumb is pinned at the new max and the bar is disabled, so the user cannot
     * drag it while pages are still being counted. Passing locked false enables it again but keeps
     * the current progress.
     */
    fun setPageMax(max: Int, locked: Boolean) {
        val pageSeekBar: SeekBar? = getPageSeekBar()
        if (pageSeekBar != null) {
            pageSeekBar.setMax(max)
            if (locked) {
                pageSeekBar.setProgress(max)
                pageSeekBar.setEnabled(false)
            } else {
                pageSeekBar.setEnabled(true)
            }
            pageSeekBar.setKeyProgressIncrement(0)
        }
    }

    /** While the pages are counted the seek bar stays at its end and cannot be moved. */
    fun setPageState(max: Int, paginating: Boolean) = setPageMax(max, paginating)

    /** The toolbar's style, which the typo settings panel matches on large screens (2, 4); 0 is the default. */
    var mode: Int = 0

    fun updateScrollModeButton(scrollMode: Boolean) {
        // Returns early while the button is hidden, so setupScrollModeButton makes it visible
        // before calling this.
        if (getScrollModeButton().getVisibility() != VISIBLE) {
            return
        }
        val tv: TextView = getScrollModeButton()
        // When scrollMode is true the paging icon and the first label are shown; when false, the
        // arrow-down icon and the second label are shown.
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, resolveAttr(if (scrollMode) R.attr.ic_reader_menu_book_paging else R.attr.ic_reader_arrow_down, this), 0, 0)
        getScrollModeButton().setText(if (scrollMode) "넘겨보기" else "스크롤보기")
    }

    fun setPageProgress(progress: Int) {
        // If the page bar is absent, nothing happens.
        val pageSeekBar: ProgressBar = getPageSeekBar() ?: return
        if (progress == pageSeekBar.getProgress()) {
            // Same progress would not trigger the listener, so notify it directly
            val listener: SeekBar.OnSeekBarChangeListener = this.pageSeekBarListener ?: return
            // The listener is called with fromUser false, as a programmatic change would report
            // it. Example: bar at 5, setPageProgress(5) skips setProgress and calls
            // listener.onProgressChanged(bar, 5, false). Without a registered listener the call
            // does nothing.
            listener.onProgressChanged(getPageSeekBar(), progress, false)
            return
        }
        val pageSeekBar2: SeekBar? = getPageSeekBar()
        if (pageSeekBar2 != null) {
            pageSeekBar2.setProgress(progress)
        }
    }

    /**
     * Returns the on-screen x of the typo-settings button's horizontal center. Example: left edge
     * at 300 px, width 48 px gives 300 + 24 = 324. Before layout the width is 0, so only the left
     * edge is returned.
     */
    fun getReaderSettingButtonCenterLeft(): Int {
        val location: IntArray = IntArray(2)
        val typoSettingsButton: View = findViewById<View>(R.id.toolbar_reader_menu_typo_settings)
        typoSettingsButton.getLocationOnScreen(location)
        return location.get(0) + (typoSettingsButton.getWidth() / 2)
    }

    init {
        setOrientation(VERTICAL)
    }

    fun setCommentCount(count: Int) {
        val fl_reader_menu_comment: FrameLayout = findViewById<FrameLayout>(R.id.fl_reader_menu_comment)
        val tv_reader_menu_comment_count: TextView = findViewById<TextView>(R.id.tv_reader_menu_comment_count)
        // Zero hides the whole comment frame; any other count shows it.
        if (count == 0) fl_reader_menu_comment.setVisibility(GONE)
        else fl_reader_menu_comment.setVisibility(VISIBLE)
        // Counts above 999 are capped in the label. Example: 999 shows "999", 1000 shows "999+".
        tv_reader_menu_comment_count.setText(if (count <= 999) count.toString() else "999+")
    }

    fun setupCommentButton(clickListener: View.OnClickListener) {
        findViewById<View>(R.id.toolbar_reader_menu_comment).setOnClickListener(clickListener)
    }

    fun setupHistoryBackButton(clickListener: View.OnClickListener) {
        val historyBackButton: View? = findViewById(R.id.toolbar_reader_menu_history_back)
        if (historyBackButton != null) {
            historyBackButton.setOnClickListener(clickListener)
        }
        // The back button always starts disabled until the caller enables it through
        // setHistoryBackEnabled(true).
        this.setHistoryBackEnabled(false)
    }

    fun setupReadingNoteButton(clickListener: View.OnClickListener) {
        findViewById<View>(R.id.toolbar_reader_menu_reading_note).setOnClickListener(clickListener)
    }

    fun setupSettingsButton(clickListener: View.OnClickListener) {
        findViewById<View>(R.id.toolbar_reader_menu_settings).setOnClickListener(clickListener)
    }

    fun setupTocButton(clickListener: View.OnClickListener) {
        findViewById<View>(R.id.toolbar_reader_menu_toc).setOnClickListener(clickListener)
    }

    fun setupTypoSettingsButton(clickListener: View.OnClickListener) {
        findViewById<View>(R.id.toolbar_reader_menu_typo_settings).setOnClickListener(clickListener)
    }

    fun setupScrollModeButton(scrollMode: Boolean, clickListener: View.OnClickListener) {
        getScrollModeButton().setVisibility(VISIBLE)
        getScrollModeButton().setOnClickListener(clickListener)
        // Visibility is set first because updateScrollModeButton does nothing while the button is
        // hidden.
        updateScrollModeButton(scrollMode)
    }

    fun setupTTSButton(clickListener: View.OnClickListener) {
        val ttsButton: View = findViewById(R.id.toolbar_reader_menu_tts)
        // The TTS button is shown only once a listener is attached here.
        ttsButton.setVisibility(VISIBLE)
        ttsButton.setOnClickListener(clickListener)
    }

    fun setPageText(text: Spanned) {
        val tv_reader_page_text: TextView? = getPageText()
        if (tv_reader_page_text != null) {
            tv_reader_page_text.setText(text)
        }
    }

    /**
     * The listener is stored only when the bar exists, so setPageProgress's direct callback stays
     * in step with the bar's own listener.
     */
    fun setPageSeekBarListener(pageSeekBarListener: SeekBar.OnSeekBarChangeListener) {
        val pageSeekBar: SeekBar? = getPageSeekBar()
        if (pageSeekBar != null) {
            pageSeekBar.setOnSeekBarChangeListener(pageSeekBarListener)
            this.pageSeekBarListener = pageSeekBarListener
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Installed on the toolbar view itself, not on its buttons or seek bar.
        setOnTouchListener(ConsumeTouchListener(2))
        val pageSeekBar: SeekBar? = getPageSeekBar()
        if (pageSeekBar != null) {
            // With saving off, the framework does not restore the bar's old progress on
            // recreation, so its position comes only from setPageMax and setPageProgress.
            pageSeekBar.setSaveEnabled(false)
        }
    }
}
