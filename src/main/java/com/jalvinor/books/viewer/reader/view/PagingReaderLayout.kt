/*
 * Shows one reader page and turns it with an optional animation: before asking the
 * ReaderController to move, the current page group is captured into a bitmap on an overlay view,
 * which then slides or fades out while the new page slides or fades in. The animating flag blocks
 * further turns until the overlay's end action clears it. Two info labels each show one kind of
 * information (page number, reading progress, clock, TOC label), and setInfoText writes text only
 * to labels of the matching kind. onInfoDisplayTypeChanged, called directly or through
 * inflatePageLayout, must run before any text update because it sets the lateinit label kinds. A
 * ClockRunnable reposts itself at each minute boundary while either label shows the clock.
 */
package com.jalvinor.books.viewer.reader.view

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.CommonReaderSettings.InfoDisplayType
import com.jalvinor.books.viewer.reader.PageRange
import com.jalvinor.books.viewer.reader.ReaderController
import com.jalvinor.books.viewer.reader.ViewUtils2
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.format.DateFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Date

class PagingReaderLayout(context: Context, attrs: AttributeSet) : ReaderLayout(context, attrs) {
    /**
     * Overlay whose background holds the snapshot of the old page and is animated away over the
     * new one.
     */
    private val pagingEffectView: View by ViewUtils2.lazyFindView(R.id.reader_paging_effect_view, this)
    /**
     * The live page group: it is the source of each snapshot and is animated in under the overlay.
     */
    private val pagingEffectGroup: View by ViewUtils2.lazyFindView(R.id.reader_paging_effect_group, this)
    private val pageLayout: View by ViewUtils2.lazyFindView(R.id.reader_page_layout, this)
    private val waitingText: TextView by ViewUtils2.lazyFindView(R.id.reader_waiting_text, this)
    private val leftInfo: TextView by ViewUtils2.lazyFindView(R.id.reader_info_left, this)
    private val rightInfo: TextView by ViewUtils2.lazyFindView(R.id.reader_info_right, this)
    /**
     * True from the start of a slide or fade until that animation's end action resets it; both
     * animate methods return at once while it is true.
     */
    var animating = false
    /**
     * Created on the first clock display and reused after that, so removeCallbacks can cancel the
     * pending tick.
     */
    private var clockRunnable: ClockRunnable? = null


    /// override 메서드들
    override fun onReaderEventChanged(pageText: PageRange) {
        // The range's string goes to every label showing PAGE_NUMBER, and to no label if neither
        // shows it.
        setInfoText(pageText.toString(), InfoDisplayType.PAGE_NUMBER)
    }

    /**
     * Clears every non-clock label so stale text is not shown until the next update fills it,
     * while clock text is kept because it only changes once a minute.
     */
    override fun onReaderUpdate() {
        if (leftInfoType != InfoDisplayType.CLOCK) {
            leftInfo.text = null
        }
        if (rightInfoType != InfoDisplayType.CLOCK) {
            rightInfo.text = null
        }
    }

    /********************************************************************************************************
     * 좌/우 정보 영역에 표시할 정보 종류
     *****/
    lateinit var leftInfoType : InfoDisplayType
    /**
     * Both lateinit kinds are read by setInfoText and onReaderUpdate, so calling those before
     * onInfoDisplayTypeChanged throws UninitializedPropertyAccessException.
     */
    lateinit var rightInfoType: InfoDisplayType


    override fun onInfoDisplayTypeChanged(
        leftInfoType: InfoDisplayType,
        rightInfoType: InfoDisplayType,
        isIgnoreBookmark: Boolean,
    ) {

        this.leftInfoType = leftInfoType
        this.rightInfoType = rightInfoType

        leftInfo.visibility = View.GONE

        var leftRatio = 0.5f
        // The TOC label side gets the larger weight. With the bookmark not ignored, a left TOC
        // label gives weights 0.6/0.4 and a right one gives 0.4/0.6. With it ignored, or with no
        // TOC label, both are 0.5. If both labels are TOC labels, the left branch wins and the
        // weights are 0.6/0.4.
        var ratio = if (isIgnoreBookmark) 0.5f else 0.6f

        when (leftInfoType) {
            InfoDisplayType.TOC_LABEL
            -> {
                leftRatio = ratio
            }
            else -> {
                when (rightInfoType) {
                    InfoDisplayType.TOC_LABEL
                    -> {
                        leftRatio = 1 - ratio
                    }
                    else -> {
                    }
                }
            }
        }

        (leftInfo.layoutParams as LinearLayout.LayoutParams).weight = leftRatio
        (rightInfo.layoutParams as LinearLayout.LayoutParams).weight = 1 - leftRatio

        // NONE makes a label INVISIBLE rather than GONE, so it still takes up its weighted share
        // of the row.
        leftInfo.visibility = if (leftInfoType != InfoDisplayType.NONE) View.VISIBLE else View.INVISIBLE
        rightInfo.visibility = if (rightInfoType != InfoDisplayType.NONE) View.VISIBLE else View.INVISIBLE

        onReaderUpdate()

        // Cancels any pending tick so only one clock chain runs. It is reposted just below if a
        // label still shows the clock.
        removeCallbacks(clockRunnable)

        if (leftInfoType == InfoDisplayType.CLOCK || rightInfoType == InfoDisplayType.CLOCK) {
            // post runs the tick on the next loop pass, so the clock text appears at once rather
            // than at the next minute.
            post(clockRunnable ?: run {
                val newClockRunnable = ClockRunnable()
                clockRunnable = newClockRunnable
                newClockRunnable
            })
        }
    }



    /// 메서드들
    // pagingEffectType: 0은 효과 없음, 1은 슬라이드, 그 외는 페이드
    fun animateNextPage(navigator: ReaderController, pagingEffectType: Int) {
        if (animating) {
            return
        }

        // Type 0 moves without capturing or animating.
        if (pagingEffectType == 0) {
            navigator.moveToNextPage()
            return
        }

        // The capture must come before moveToNextPage so that the overlay holds the old page while
        // the group already shows the new one.
        capturePagingEffect()
        navigator.moveToNextPage()

        if (pagingEffectType == 1) {
            animating = true
            // For width 1080, the overlay moves from 0 to -1080 while the group starts at x 1080
            // and slides to 0. Both take 300 ms with deceleration, and only the overlay's end
            // action clears animating.
            pagingEffectView.animate()
                .translationX(-width.toFloat())
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction { showSlideEffect(this) }
                .withEndAction { resetSlideEffect(this) }
            pagingEffectGroup.x = width.toFloat()
            pagingEffectGroup.animate()
                .translationX(0f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
        } else {
            // Any type other than 0 or 1 fades.
            fadePagingEffect()
        }
    }

    /**
     * Mirrors animateNextPage: the overlay slides right by one width and the new page enters from
     * the left.
     */
    fun animatePreviousPage(navigator: ReaderController, pagingEffectType: Int) {
        if (animating) {
            return
        }

        if (pagingEffectType == 0) {
            navigator.moveToPreviousPage()
            return
        }

        capturePagingEffect()
        navigator.moveToPreviousPage()

        if (pagingEffectType == 1) {
            animating = true
            pagingEffectView.animate()
                .translationX(width.toFloat())
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction { showSlideEffectEnd(this) }
                .withEndAction { resetSlideEffectEnd(this) }
            pagingEffectGroup.x = -width.toFloat()
            pagingEffectGroup.animate()
                .translationX(0f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
        } else {
            fadePagingEffect()
        }
    }

    /**
     * The same drawable is used as the background of both this layout and the page layout.
     */
    fun applyTheme(textColor: Int, bgDrawable: Drawable) {
        background = bgDrawable
        waitingText.setTextColor(textColor)
        pageLayout.background = bgDrawable
    }

    /**
     * The outer edges of the two labels get horizontal, and the edges facing each other get
     * vertical. Both labels have a top padding of 0 and the same bottom padding taken from a
     * dimension resource.
     */
    fun setInfoPadding(horizontal: Int, vertical: Int) {
        val bottom = ViewUtils2.getViewDimenPixelSize(
            R.dimen.erlebu_internal_space_xxs,
            this
        )
        leftInfo.setPaddingRelative(horizontal, 0, vertical, bottom)
        rightInfo.setPaddingRelative(vertical, 0, horizontal, bottom)
    }

    /**
     * The overlay fades from 1 to 0 over 250 ms while the group fades from 0 to 1. resetFadeEffect
     * restores the overlay's alpha to 1 so the next snapshot is drawn opaque.
     */
    fun fadePagingEffect() {
        animating = true
        pagingEffectView.animate()
            .alpha(0f)
            .setDuration(250)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction { showFadeEffect(this) }
            .withEndAction { resetFadeEffect(this) }
        pagingEffectGroup.alpha = 0f
        pagingEffectGroup.animate()
            .alpha(1f)
            .setDuration(250)
            .setInterpolator(DecelerateInterpolator())
    }

    fun inflatePageLayout(
        layoutId: Int,
        leftInfoType: InfoDisplayType,
        rightInfoType: InfoDisplayType,
        isIgnoreBookmark: Boolean,
    ) {
        // A ViewStub replaces itself when inflated, so this works once per layout. It then sets
        // the info kinds, which initialises the lateinit fields.
        val viewStub =
            findViewById<ViewStub>(R.id.reader_page_layout_stub).apply { layoutResource = layoutId }
        viewStub.inflate()
        onInfoDisplayTypeChanged(leftInfoType, rightInfoType, isIgnoreBookmark)
    }

    fun capturePagingEffect() {
        val bitmap =
            ViewUtils2.captureViewBitmap(
                pagingEffectGroup,
                0f,
                2
            )
        // If no bitmap is captured, the overlay background is cleared so that an older snapshot is
        // not shown.
        val drawable = if (bitmap != null) BitmapDrawable(resources, bitmap) else null
        pagingEffectView.background = drawable
    }

    fun setWaitingVisible(isWaiting: Boolean) {
        if (isWaiting) {
            // Entering the waiting state hides the right bookmark. Leaving it does not show the
            // bookmark again.
            setBookmarkVisible(ReaderLayout.Bookmark.RIGHT, false)
            waitingText.visibility = View.VISIBLE
            pageLayout.visibility = View.INVISIBLE
        } else {
            waitingText.visibility = View.INVISIBLE
            pageLayout.visibility = View.VISIBLE
        }
    }

    /** While the pages are counted the waiting text covers the page. */
    fun setPaginating(paginating: Boolean) = setWaitingVisible(paginating)

    /**
     * Same as setPaginating: true shows the waiting text over the hidden page.
     */
    fun showSelectionPopup(paginating: Boolean) = setWaitingVisible(paginating)

    override fun setContentVisible(visible: Boolean) {
        pageLayout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * left becomes the horizontal info padding and top the vertical one.
     */
    override fun setContentOffset(left: Int, top: Int) = setInfoPadding(left, top)

    fun setWaitingProgress(progress: Int) {
        // progress is appended as a percentage on the line below the message.
        waitingText.text = "페이지 구성 중입니다.\n잠시만 기다려주세요.\n$progress%"
    }

    /**
     * Each label whose kind matches receives the text, so both labels change if both match.
     */
    fun setInfoText(text: String, type: InfoDisplayType) {
        if (leftInfoType == type) {
            leftInfo.text = text
        }
        if (rightInfoType == type) {
            rightInfo.text = text
        }
    }

    fun updateReadingProgress(navigator: ReaderController) {
        val bookRelativeProgress: Int = navigator.getBookRelativeProgress()

        // Int.MIN_VALUE means the progress is not computed yet and shows the waiting message. A
        // value of 42 shows "42%".
        val text: String =
            if (bookRelativeProgress == Int.MIN_VALUE) "독서 진행률 계산 중입니다..." else "$bookRelativeProgress%"

        setInfoText(text, InfoDisplayType.READING_PROGRESS)
    }

    /** Shows the page number (once the pages are counted) and the reading progress. */
    fun updatePageInfo(navigator: ReaderController) {
        // The page number is shown only once the count is ready. The zero-based current page is
        // shown one-based, so page index 4 of 120 becomes PageRange(5, 120). Progress is updated
        // either way.
        if (navigator.isPageCountReady()) {
            onReaderEventChanged(PageRange(navigator.getCurrentPage() + 1, navigator.getPageCount()))
        }
        updateReadingProgress(navigator)
    }

    fun update(navigator: ReaderController) = updatePageInfo(navigator)

    fun attachPageController(navigator: ReaderController) = updatePageInfo(navigator)

    fun bindReader(navigator: ReaderController) = updatePageInfo(navigator)


    /** Shows the time in the clock labels, again at the start of each minute. */
    inner class ClockRunnable : Runnable {
        override fun run() {
            setInfoText(DateFormat.getTimeFormat(context).format(Date()), InfoDisplayType.CLOCK)
            // The delay reaches the next minute boundary. At 42.3 s past the minute, 42300 % 60000
            // is 42300, so the next tick comes 17700 ms later, exactly on the minute.
            postDelayed(this, 60_000L - System.currentTimeMillis() % 60_000L)
        }
    }

    /**
     * Start and end actions of the paging animations.
     */
    companion object {

        /**
         * Returns the overlay to rest and hides it so the next turn starts from zero translation,
         * then clears animating.
         */
        @JvmStatic
        fun resetSlideEffect(readerLayout: PagingReaderLayout) {
            readerLayout.pagingEffectView.translationX = 0f
            readerLayout.pagingEffectView.visibility = View.INVISIBLE
            readerLayout.animating = false
        }

        @JvmStatic
        fun showSlideEffect(readerLayout: PagingReaderLayout) {
            readerLayout.pagingEffectView.visibility = View.VISIBLE
        }

        /**
         * Restores the overlay to full alpha and hides it, then clears animating.
         */
        @JvmStatic
        fun resetFadeEffect(readerLayout: PagingReaderLayout) {
            readerLayout.pagingEffectView.alpha = 1f
            readerLayout.pagingEffectView.visibility = View.INVISIBLE
            readerLayout.animating = false
        }

        @JvmStatic
        fun showFadeEffect(readerLayout: PagingReaderLayout) {
            readerLayout.pagingEffectView.visibility = View.VISIBLE
        }

        /**
         * Same steps as resetSlideEffect, used as the end action of the previous-page slide.
         */
        @JvmStatic
        fun resetSlideEffectEnd(readerLayout: PagingReaderLayout) {
            readerLayout.pagingEffectView.translationX = 0f
            readerLayout.pagingEffectView.visibility = View.INVISIBLE
            readerLayout.animating = false
        }

        @JvmStatic
        fun showSlideEffectEnd(readerLayout: PagingReaderLayout) {
            readerLayout.pagingEffectView.visibility = View.VISIBLE
        }
    }
}
