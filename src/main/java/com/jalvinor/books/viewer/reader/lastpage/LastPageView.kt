/*
 * Renders the reader's end-of-book page: an author header, a rating control, interest and
 * notification toggles, the next book in the series or an error or no-next panel, an event banner
 * and recommendation sections. The constructor wires the click listeners. Some forward an action
 * to the `LastPageHelper` listener. Others call a `LastPageInterest` method whose callback goes to
 * a companion result handler. Every visibility choice comes from the `shouldShow*` properties,
 * which read the helpers, `currentBook` and network state. `showWithDelegation` calls
 * `updateViews`, which applies those choices, fills in texts and covers, themes the page and, in
 * scroll mode, sizes it with `contentsHeight`.
 */
package com.jalvinor.books.viewer.reader.lastpage

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff.Mode.SRC_IN
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Size
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.graphics.BlendModeColorFilterCompat
import colors.ColorUtils
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.series.SeriesHelper
import com.jalvinor.books.viewer.common.series.SeriesNavigator
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.reader.CommonReaderSettings
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.activity.LastPageHelper
import com.jalvinor.books.viewer.reader.lastpage.view.RecommendationScrollListener
import com.jalvinor.books.viewer.reader.lastpage.view.RecommendationSectionView
import app.databinding.FragmentReaderLastPageBinding
import importer.ExecutorHolder
import io.reactivex.rxjava3.exceptions.CompositeException
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A `LinearLayout` whose only child is the inflated binding root. `lastPageHelper` supplies the
 * page data (interest, rating, banner, recommendation books), `seriesHelper` supplies the next
 * book and the last series error, and `listener` receives user actions and supplies the activity
 * and the colors.
 */
class LastPageView(
    activity: BaseReaderActivity,
    internal val currentBook: Book,
    private val lastPageHelper: LastPageInterest,
    private val seriesHelper: SeriesNavigator,
    internal val listener: LastPageHelper
) : LinearLayout(activity) {
    /**
     * Inflated in `init` and added as the single child; every subview is reached through it.
     */
    internal val binding: FragmentReaderLastPageBinding
    /**
     * Fed by the root's touch listener. It reports a single tap as consumed only in page mode.
     */
    internal val gestureDetector: GestureDetector
    internal var pendingRefresh = false
    /**
     * Built once by `updateViews` from `lastPageHelper.books`. Each entry pairs a section view
     * with its impression-logging flag, which `logImpressions` reads and resets.
     */
    internal val recommendationItems = ArrayList<RecommendSectionViewInfo>()
    /**
     * True until the first `updateViews` call. That first call always hides the next-book
     * container, whatever the data says.
     */
    private var firstLayout = true
    private val detachSignal = PublishSubject.create<Unit>()
    /**
     * True while the banner's impression has not been logged for its current time on screen. It is
     * reset to true once the banner leaves the screen.
     */
    private var eventBannerPending = true

    /**
     * The bitmap handed to `CoverUpdater`. Thumbnail callbacks in `updateViews` replace it and
     * then redraw the cover.
     */
    internal var coverBitmap: Bitmap

    init {
        val inflater = LayoutInflater.from(activity)
        binding = FragmentReaderLastPageBinding.inflate(inflater)
        // Assigned here because the property is non-null and not `lateinit`; `updateViews`
        // replaces it before the cover is shown.
        coverBitmap = ExecutorHolder.loadBitmap(null)
        binding.menuButton.setOnClickListener { listener.handleLastPageAction(LastPageViewAction.SHOW_MENU) }
        binding.headerLayout.setOnClickListener { listener.handleLastPageAction(LastPageViewAction.OPEN_AUTHOR_INFO) }
        binding.eventBannerView.setOnClickListener { listener.handleLastPageAction(LastPageViewAction.EVENT_BANNER) }
        // `openNextBook` forwards the action and also logs the selection.
        binding.submitButton.setOnClickListener { openNextBook() }
        // Adds the book to interests. On success `onInterestResult` redraws the interest area and
        // the notification icon.
        binding.interestContentsOff.setOnClickListener {
            lastPageHelper.addInterest(activity) { success, message ->
                onInterestResult(this, activity, success, message)
            }
        }
        // Removes the interest; the result takes the same path as adding one.
        binding.separatorTwo.setOnClickListener {
            lastPageHelper.removeInterest(activity) { success, message ->
                onInterestUpdateResult(this, activity, success, message)
            }
        }
        // Toggles notifications. On success only the notification icon is redrawn.
        binding.separatorOne.setOnClickListener {
            lastPageHelper.toggleNotification(activity) { success, message ->
                onNotificationResult(this, activity, success, message)
            }
        }
        binding.refreshButton.setOnClickListener { listener.handleLastPageAction(LastPageViewAction.REFRESH) }
        // Writes the setting straight into the activity's settings. `updateViews` reads it back
        // into the switch through `isAutoNextEnabled`.
        binding.toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
            listener.activity.settings.isAutoNextBookEnabled = isChecked
        }
        // Disables the rating view until the request answers. `onRatingResult` re-enables it in
        // every case, so a second rating cannot start while one is pending.
        val ratingListener = { rating: Int ->
            binding.ratingView.isEnabled = false
            lastPageHelper.updateRating(activity, rating) { success, message ->
                onRatingResult(this, activity, rating, success, message)
            }
        }
        binding.ratingView.guideMessage = "별점을 남겨주세요!"
        binding.ratingView.subMessage = ""
        binding.ratingView.listener = ratingListener
        // Starts at zero; `updateViews` later loads the stored rating from `reviewRating`.
        binding.ratingView.updateRating(0, false)

        // The same match-parent params object is set on this view and passed to `addView` for the
        // binding root.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(binding.root, layoutParams)
        gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Returning true only outside scroll mode means taps are consumed in page mode,
                // while scroll mode leaves them unclaimed.
                return !isScrollMode
            }
        })

        // The touch listener returns whatever the detector returns, so whether a touch is consumed
        // follows `onSingleTapUp` above.
        binding.root.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        // The first touch on the scroll view re-checks which sections are on screen, so
        // impressions are logged once the user starts interacting.
        binding.scrollView.onFirstTouchEvent = { logImpressions() }
    }

    /**
     * Manga books read their paging direction from the reverse setting; all other books use the
     * normal one.
     */
    internal val pagingTouchMode: CommonReaderSettings.PagingMoveMode
        get() {
            val activity = listener.activity
            return if (activity.book.isManga) {
                activity.settings.reversePagingTouchMode
            } else {
                activity.settings.pagingTouchMode
            }
        }

    /**
     * Detaches this view so a delegate can add it to a new parent. It does nothing when the view
     * has no parent.
     */
    fun removeFromParent() {
        val parent = getParent() as ViewGroup?
        parent?.removeView(this)
    }

    /**
     * True when at least one section has something to show and the book is not local. A local book
     * never shows the page.
     */
    val canShow: Boolean
        get() = ((shouldShowNextBook || shouldShowRatingView || shouldShowNoNextView ||
                shouldShowRefreshButton || shouldShowEventBanner || shouldShowRecommendations)
                && !currentBook.isLocal)

    /**
     * Predicts the page height by summing dimension resources for the sections the `shouldShow*`
     * rules turn on. These conditions must stay in step with the visibility rules in
     * `updateViews`. Recommendations add the container's measured height, so `updateViews` must
     * measure that container first. Example: page mode with rating and next book, no banner and no
     * recommendations gives base + rating + header + small padding + large padding + book
     * container + bottom.
     */
    val contentsHeight: Int
        get() {
            var ret = 0
            val smallPadding = ViewUtils2.dimenOf(2131166385, this)
            val largePadding = ViewUtils2.dimenOf(2131166384, this)
            // Only scroll mode shows the divider, so only scroll mode adds this height.
            if (isScrollMode) {
                ret += ViewUtils2.dimenOf(2131166387, this)
            }
            ret += ViewUtils2.dimenOf(2131166386, this)
            if (shouldShowRatingView) {
                ret += ViewUtils2.dimenOf(2131166402, this)
            }
            ret += ViewUtils2.dimenOf(2131166383, this)
            ret += smallPadding

            if (shouldShowBookContainerView) {
                ret += largePadding
                ret += ViewUtils2.dimenOf(2131166397, this)
            }
            // The etc panel appears only when there is no next book. The refresh case counts just
            // the button height. The no-next case counts another header-sized block, large padding
            // and the button height.
            if (shouldShowEtcContainerView) {
                ret += smallPadding
                if (shouldShowRefreshButton) {
                    ret += ViewUtils2.dimenOf(2131166401, this)
                } else {
                    ret += ViewUtils2.dimenOf(2131166383, this) + largePadding + ViewUtils2.dimenOf(2131166401, this)
                }

                // Offline adds the height of the message shown under the network notice;
                // `updateViews` adds the same amount to the panel's height.
                if (!NetworkUtils.isNetworkAvailable()) {
                    // 네트워크 아래에 노출되는 문구 높이
                    ret += ViewUtils2.dimenOf(2131166396, this)
                }
            }
            if (shouldShowEventBanner) {
                ret += smallPadding

                // 기본 배너 높이
                ret += ViewUtils2.dimenOf(2131166391, this)
            }
            if (shouldShowRecommendations) {
                ret += smallPadding
                // `updateViews` measures this container just beforehand; until then
                // `measuredHeight` is 0.
                ret += binding.recommendationsContainerView.measuredHeight
            }
            ret += ViewUtils2.dimenOf(2131166388, this)
            return ret
        }

    /**
     * The root's current size, which is 0x0 before the first layout.
     */
    val viewSize: Size
        get() = Size(binding.root.width, binding.root.height)

    val isAutoNextEnabled: Boolean
        get() = listener.activity.settings.isAutoNextBookEnabled

    val isScrollMode: Boolean
        get() = listener.activity.pageController.isScrollMode

    /**
     * Each color getter calls `createLastPageColors` again on every access, so the colors follow
     * whatever the listener currently returns.
     */
    private val foregroundColor: Int
        get() = listener.createLastPageColors().foregroundColor

    private val backgroundColor: Drawable?
        get() = listener.createLastPageColors().backgroundColor

    private val notificationOffColor: Int
        get() = listener.createLastPageColors().notificationOffColor

    private val bookCoverSize: Size
        get() = Size(
            ViewUtils2.dimen(2131166399, context),
            ViewUtils2.dimen(2131166398, context)
        )

    private val bookCoverBorderColor: Int
        get() = listener.createLastPageColors().bookCoverBorderColor

    /**
     * Null when no rating is stored; `updateViews` treats that as 0.
     */
    private val reviewRating: Double?
        get() = lastPageHelper.ratio

    private val nextBook: Book?
        get() = seriesHelper.nextBook

    private val shouldShowEventBanner: Boolean
        get() = lastPageHelper.banner != null

    private val shouldShowNextBook: Boolean
        get() = this.nextBook != null

    /**
     * Only without a next book, and only when a refresh or the no-next notice is needed.
     */
    private val shouldShowEtcContainerView: Boolean
        get() = (shouldShowRefreshButton || shouldShowNoNextView) && !shouldShowNextBook

    private val shouldShowBookContainerView: Boolean
        get() = shouldShowNextBook

    /**
     * Hidden for local books, when offline, or when the refresh panel takes over.
     */
    private val shouldShowRatingView: Boolean
        get() = (!currentBook.isLocal &&
                NetworkUtils.isNetworkAvailable() &&
                !shouldShowRefreshButton)

    /**
     * True for the latest volume of an unfinished series: the resource book uses series, the
     * current book has a series id and `isCompleted` is false.
     */
    private val shouldShowNoNextView: Boolean
        get() {
            val resourceBook = lastPageHelper.resourceBook

            return resourceBook != null && resourceBook.isUseSeries &&
                    currentBook.seriesId != null && !currentBook.isCompleted
        }

    /**
     * True in three cases: the series lookup failed with no next book and the error is not fully
     * allowed, no resource book was loaded, or the device is offline. A `CompositeException` whose
     * inner exceptions are all `AllowException` does not count as a failure. Any other error
     * leaves `e` null, so `onAllowError` is false.
     */
    private val shouldShowRefreshButton: Boolean
        get() {
            val error = seriesHelper.lastError
            val e = error as? CompositeException
            val onAllowError = e?.exceptions?.all { it is SeriesHelper.Companion.AllowException } == true

            return (seriesHelper.lastError != null && this.nextBook == null && !onAllowError) ||
                    lastPageHelper.resourceBook == null ||
                    !NetworkUtils.isNetworkAvailable()
        }

    /**
     * Needs a non-null, non-empty book list. With `&&` binding tighter than `||`, the list then
     * shows when either a series book has no next book, or the resource book is non-series, or the
     * resource book is a single book.
     */
    private val shouldShowRecommendations: Boolean
        get() {
            val books = lastPageHelper.books

            if (books == null || books.isEmpty()) {
                return false
            }

            val resourceBook = lastPageHelper.resourceBook
            return currentBook.seriesId != null && this.nextBook == null ||
                    resourceBook != null && !resourceBook.isUseSeries ||
                    resourceBook != null && resourceBook.isSingleBook
        }

    /**
     * The fallback toast text when a callback fails without a message. It differs between online
     * and offline.
     */
    private val errorMessage: String
        get() = if (NetworkUtils.isNetworkAvailable())
            "일시적 오류가 발생했습니다."
        else
            "네트워크 연결이 필요합니다."

    /**
     * Entry point for showing the page. Order matters: detach first, then `updateViews` (which
     * measures the recommendations), then give the delegate the height, then log impressions. When
     * `canShow` is false, nothing is touched.
     */
    fun showWithDelegation(delegate: (v: View, newHeight: Int) -> Unit) {
        if (canShow) {
            removeFromParent()
            updateViews()
            delegate(this, contentsHeight)
            logImpressions()
        }
        canShow
    }

    /**
     * Uses the adult placeholder only when a next book exists and is adults-only. With no next
     * book the current cover is drawn as non-adult.
     */
    fun loadBookCover() {
        val nextBook = nextBook
        val isAdultBook = nextBook != null && nextBook.isAdultsOnly

        CoverUpdater.update(
            context,
            coverBitmap,
            isAdultBook,
            lastPageHelper.loaded,
            bookCoverBorderColor,
            bookCoverSize,
            binding.bookCover, binding.bookCoverImageView, binding.adultPlaceholderImageView, binding.adultBadgeImageView)
    }

    /**
     * Recolors every themed view from the listener's current colors. `updateViews` calls it after
     * visibilities are set, because the etc panel's styling depends on `shouldShowRefreshButton`.
     */
    fun applyTheme() {
        binding.root.background = backgroundColor

        binding.contentContainerView.background = backgroundColor

        // The book container gets a transparent, rounded box with a 0.5dp border at 20% of the
        // foreground color.
        val divideColor = ColorUtils.withAlpha(0.2f, foregroundColor)
        val borderWidth = ViewUtils2.dpToPx(this, 0.5).toInt()
        val cornerRadius: Float = ViewUtils2.dpToPx(this, 10)
        val dashDrawable = GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            setStroke(borderWidth, divideColor)
            setCornerRadius(cornerRadius)
        }
        binding.bookContainerView.background = dashDrawable

        binding.dividerView.setBackgroundColor(ColorUtils.withAlpha(0.1f, foregroundColor))

        val divideDrawable = ColorDrawable(foregroundColor)
        val reviewGuideDrawable = binding.ratingView
        reviewGuideDrawable.setColor(divideDrawable)

        binding.lastPageDivider.setBackgroundColor(ColorUtils.withAlpha(0.08f, foregroundColor))

        reviewGuideDrawable.setMessageColor(ColorDrawable(foregroundColor))
        binding.menuButton.drawable.setTint(ColorUtils.withAlpha(0.36f, foregroundColor))

        binding.titleLabel.setTextColor(foregroundColor)
        binding.authorLabel.setTextColor(ColorUtils.withAlpha(0.5f, foregroundColor))
        binding.infoIconView.setColorFilter(ColorUtils.withAlpha(0.36f, foregroundColor), SRC_IN)
        binding.authorIconView.setColorFilter(ColorUtils.withAlpha(0.5f, foregroundColor), SRC_IN)
        binding.interestIconView.setColorFilter(foregroundColor, SRC_IN)
        binding.interestLabel.setTextColor(foregroundColor)
        // Same tint rule as `updateNotificationIcon`: tinted with the off color unless
        // `isInterestChanged` is set.
        if (!lastPageHelper.isInterestChanged) {
            binding.notificationIconView.setColorFilter(notificationOffColor, SRC_IN)
        } else {
            binding.notificationIconView.clearColorFilter()
        }
        binding.bookTitleLabel.setTextColor(foregroundColor)
        binding.bookInfoLabel.setTextColor(ColorUtils.withAlpha(0.5f, foregroundColor))
        binding.autoNextLabel.setTextColor(this.foregroundColor)
        val switchCompat = binding.toggleSwitch
        // The checked track uses a fixed color, the unchecked one 20% foreground. `!!` throws if
        // the switch has no track drawable.
        if (switchCompat.isChecked) {
            val trackTintColor = Color.parseColor("#B3D6F4")
            switchCompat.trackDrawable!!.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(trackTintColor, BlendModeCompat.SRC_IN))
        } else {
            val trackTintColor = ColorUtils.withAlpha(0.2f, foregroundColor)
            switchCompat.trackDrawable!!.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(trackTintColor, BlendModeCompat.SRC_IN))
        }

        // The error panel has no border and dimmer 36% text; the no-next panel gets the same
        // dashed rounded box as the book container.
        if (shouldShowRefreshButton) {
            binding.networkErrorIconView.setColorFilter(ColorUtils.withAlpha(0.36f, foregroundColor), SRC_IN)
            binding.etcContainerView.setBackground(null)
            binding.guideLabel.setTextColor(ColorUtils.withAlpha(0.36f, foregroundColor))
            binding.errorLabel.setTextColor(ColorUtils.withAlpha(0.36f, foregroundColor))
        } else {
            val divideDrawableDash = ColorUtils.withAlpha(0.2f, foregroundColor)
            val retryButtonBorderWidth = ViewUtils2.dpToPx(this, 0.5).toInt()
            val retryButtonCornerRadius = ViewUtils2.dpToPx(this, 10)
            val dashRetryDrawable = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                setStroke(retryButtonBorderWidth, divideDrawableDash)
                setCornerRadius(retryButtonCornerRadius)
            }
            binding.etcContainerView.setBackground(dashRetryDrawable)
            binding.guideLabel.setTextColor(ColorUtils.withAlpha(0.5f, foregroundColor))
        }
    }

    /**
     * Shows exactly one of the interested and not-interested views, then refreshes the
     * notification icon.
     */
    fun updateInterestContents() {
        binding.interestContentsOnWrapper.visibility =
            if (lastPageHelper.interested) VISIBLE else GONE
        binding.interestContentsOff.visibility =
            if (!lastPageHelper.interested) VISIBLE else GONE

        updateNotificationIcon()
        // The title's first layout asks for one more layout pass; the listener then removes
        // itself, as each pass would otherwise ask for the next.
        binding.titleLabel.viewTreeObserver.addOnGlobalLayoutListener(object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.titleLabel.viewTreeObserver.removeOnGlobalLayoutListener(this)
                requestLayout()
            }
        })
    }

    /**
     * `isInterestChanged` picks between two icon resources; only the off icon gets tinted.
     */
    fun updateNotificationIcon() {
        if (lastPageHelper.isInterestChanged) {
            binding.notificationIconView.setImageResource(2131231697)
            binding.notificationIconView.clearColorFilter()
        } else {
            binding.notificationIconView.setImageResource(2131231696)
            binding.notificationIconView.setColorFilter(notificationOffColor, SRC_IN)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        detachSignal.onComplete()
    }

    /**
     * Each layout pass may move sections on or off screen, so impressions are re-checked.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        logImpressions()
    }

    /**
     * Scrolling changes what is visible, so impressions are re-checked here too.
     */
    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)

        logImpressions()
    }

    /**
     * Applies all current data to the views. Steps, in order: build the recommendation sections if
     * needed, set visibilities and layout params, start cover loading, fill in texts and badges,
     * theme the page, bind the banner and the sections, measure the recommendations, then resize
     * in scroll mode.
     */
    fun updateViews() {
        // Rebuilds only when no items exist or the container has no children; otherwise the
        // existing section views are kept. With no books the list stays empty, so this check
        // passes again on the next call.
        val shouldReloadItems = recommendationItems.isEmpty() || binding.recommendationsContainerView.childCount <= 0
        if (shouldReloadItems) {
            // All sections from one build share this single owner holder.
            val ownerHolder = LastPageOwnerHolder(this)
            lastPageHelper.books?.let { it ->
                it.forEach { item ->
                    val recommendationStateManager = LastPageRecommendState(context, item, ownerHolder)
                    val sectionInfo = Pair(item, recommendationStateManager)
                    RecommendationSectionView(context, sectionInfo, foregroundColor, listener.readerKey, currentBook.bookId).let {
                        recommendationItems.add(RecommendSectionViewInfo(it))
                    }
                }
            }
            recommendationItems.forEach { it ->
                (it.sectionView.parent as? ViewGroup)?.removeView(it.sectionView)
                binding.recommendationsContainerView.addView(it.sectionView)
            }
        }

        binding.scrollView.scrollMode = isScrollMode
        binding.lastPageDivider.visibility = if (isScrollMode) VISIBLE else GONE
        binding.reviewContainerView.visibility = if (shouldShowRatingView) VISIBLE else GONE
        binding.authorInfoContainerView.visibility = if (!shouldShowRefreshButton) VISIBLE else GONE
        binding.eventBannerView.visibility = if (shouldShowEventBanner) VISIBLE else GONE
        binding.recommendationsContainerView.visibility = if (shouldShowRecommendations) VISIBLE else GONE

        // The first call hides the next-book area. Later calls pick, in priority order, next book,
        // then no-next notice, then refresh panel, else hidden.
        if (firstLayout) {
            binding.lastPageNextBookContainerView.visibility = GONE
        } else if (shouldShowNextBook) {
            binding.lastPageNextBookContainerView.visibility = VISIBLE
            binding.bookContainerView.visibility = VISIBLE
            binding.etcContainerView.visibility = GONE
        } else if (shouldShowNoNextView) {
            binding.lastPageNextBookContainerView.visibility = VISIBLE
            binding.bookContainerView.visibility = GONE
            binding.etcContainerView.visibility = VISIBLE
            binding.errorLabel.visibility = GONE
            binding.refreshButton.visibility = GONE
            binding.networkErrorIconView.visibility = GONE
        } else {
            if (shouldShowRefreshButton) {
                binding.lastPageNextBookContainerView.visibility = VISIBLE
                binding.bookContainerView.visibility = GONE
                binding.etcContainerView.visibility = VISIBLE
                binding.refreshButton.visibility = VISIBLE
                binding.errorLabel.visibility = VISIBLE

                binding.networkErrorIconView.visibility = if (NetworkUtils.isNetworkAvailable()) GONE else VISIBLE
            } else {
                binding.lastPageNextBookContainerView.visibility = GONE
            }
        }
        firstLayout = false

        // The etc panel's height follows the same rules as `contentsHeight`. Online it is the
        // button height when refreshing and another dimension otherwise. Offline it is the button
        // height plus the offline message height.
        if (NetworkUtils.isNetworkAvailable()) {
            val networkPairParams = (binding.etcContainerView.layoutParams as LinearLayout.LayoutParams)
            networkPairParams.height = if (shouldShowRefreshButton) {
                ViewUtils2.dimen(2131166401, binding.etcContainerView.context)
            } else {
                ViewUtils2.dimen(2131166390, binding.etcContainerView.context)
            }
            binding.etcContainerView.layoutParams = networkPairParams
        } else {
            val offlineParams = (binding.etcContainerView.layoutParams as LinearLayout.LayoutParams)
            offlineParams.height = ViewUtils2.dimen(2131166401, binding.etcContainerView.context) +
                    ViewUtils2.dimen(2131166396, binding.etcContainerView.context)
            binding.etcContainerView.layoutParams = offlineParams
        }

        // The error state centers the content vertically; every other state pins it to the top.
        val errorLayoutParams = (binding.contentContainerView.getLayoutParams() as FrameLayout.LayoutParams)
        errorLayoutParams.gravity = if (shouldShowRefreshButton) Gravity.CENTER else Gravity.TOP
        binding.contentContainerView.layoutParams = errorLayoutParams

        val errorCoverParams = binding.lastPageNextBookContainerView.layoutParams as ConstraintLayout.LayoutParams
        // -1 is `ConstraintLayout`'s unset value. Only in the error state is the bottom
        // constrained to the content container, and the 0.5 bias then centers it.
        errorCoverParams.bottomToBottom = if (shouldShowRefreshButton) binding.contentContainerView.id else -1
        errorCoverParams.verticalBias = if (shouldShowRefreshButton) 0.5f else 0.0f
        binding.lastPageNextBookContainerView.layoutParams = errorCoverParams

        // The next book's cover loads asynchronously, using the serial thumbnail when a URL
        // exists, and the callback redraws it. Without a next book the current book's cover is
        // loaded directly. The `loadBookCover` call below runs at once with whatever bitmap is
        // current.
        val currentNextBook = this.nextBook
        if (currentNextBook != null) {
            if (currentNextBook.serialThumbnailUrlString != null) {
                ExecutorHolder.loadSerialThumbnail(RidibooksApp.get(), currentNextBook) {
                    coverBitmap = it
                    loadBookCover()
                }
            } else {
                ExecutorHolder.loadThumbnail(RidibooksApp.get(), currentNextBook) {
                    coverBitmap = it
                    loadBookCover()
                }
            }
        } else {
            coverBitmap = ExecutorHolder.loadBitmap(currentBook.coverUri)
            loadBookCover()
        }

        // The rating is truncated, not rounded: 3.7 shows as 3.
        val rating = reviewRating ?: 0.0
        binding.ratingView.updateRating(rating.toInt(), false)

        val resourceBook = lastPageHelper.resourceBook
        // A non-series resource book shows the book's own title; otherwise the search unit's
        // title, falling back to the book title.
        binding.titleLabel.text = if (resourceBook != null && !resourceBook.isUseSeries) {
            currentBook.title
        } else {
            currentBook.searchUnit?.title ?: currentBook.title
        }

        binding.authorLabel.text = (lastPageHelper.resourceBook?.displayAuthorNames ?: currentBook.author)
        // The header is clickable, and shows its arrow, only when series books exist.
        val hasSeriesBooks = lastPageHelper.seriesBooks?.isNotEmpty() == true
        binding.authorInfoMoreIcon.visibility = if (hasSeriesBooks) VISIBLE else GONE
        binding.headerLayout.setEnabled(hasSeriesBooks)

        loadBookCover()

        this.nextBook?.let {
            val nextBook = it
            val isFree = nextBook.isFree
            nextBook.publishDate?.let {
                // "New" means published within the last 24 hours. For example, 23 hours ago gives
                // 82,800,000 ms ≤ 86,400,000, so the badge shows.
                val diff: Long = System.currentTimeMillis() - it.time
                val isNew = diff <= TimeUnit.DAYS.toMillis(1)
                binding.bookTitleRecentBadgeImageView.visibility = if (isNew) VISIBLE else GONE
            }
            binding.bookTitleFreeBadgeImageView.visibility = if (isFree) VISIBLE else GONE
            // The wait-for-free badge is never shown together with the free badge.
            binding.bookTitleWaitForFreeBadgeImageView.visibility = if (nextBook.isWaitForFreeAvailable && !isFree) VISIBLE else GONE
        }

        binding.bookTitleLabel.text = nextBook?.title
        nextBook?.let {
            val items = ArrayList<String>()
            val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.KOREAN)

            it.publishDate?.let {
                val date = dateFormat.format(it)
                items.add(date)
            }

            // Example: 10,240,000 bytes × 0.9765625 = 10,000,000, then divided by 1000 twice gives
            // 10.0 MB.
            val sizeMB = (it.fileSizeInBytes * 0.9765625) / 1000 / 1000
            // The first match wins. Webtoons show size; otherwise character count, where 8,500
            // gives 8.5 in thousands and 125,000 gives 12.5 in ten-thousands; otherwise page
            // count; otherwise a positive size. The publish date, when present, goes first, and
            // entries are joined with ", ".
            if (it.format == "webtoon") {
                items.add("%.1fMB".format(sizeMB))
            } else if (it.characterCount > 0) {
                if (it.characterCount < 10000) {
                    items.add("약 %.1f천자".format(it.characterCount / 1000.0))
                } else {
                    items.add("약 %.1f만자".format(it.characterCount / 10000.0))
                }
            } else if (it.pageCount > 0) {
                items.add("${it.pageCount}쪽")
            } else if (sizeMB > 0) {
                items.add("%.1fMB".format(sizeMB))
            }

            val infoText = items.joinToString(", ")
            binding.bookInfoLabel.text = infoText
        }

        val layoutParam = binding.bookInfoLayout.layoutParams as ViewGroup.MarginLayoutParams

        // The wait-for-free label shows only when the serial has wait-for-free data, no next
        // available date, a next book that supports it, is not free and is not owned (normal
        // service, or a rental that has not expired). Showing the label drops the top margin from
        // 25 px to 0.
        val waitForFree = lastPageHelper.resourceBook?.serial?.waitForFree
        if (waitForFree != null) {
            binding.bookInfoWaitForFreeAvailableLabel.visibility = View.GONE
            layoutParam.setMargins(layoutParam.leftMargin, 25, layoutParam.rightMargin, layoutParam.bottomMargin)
            val nextBook = nextBook
            if (nextBook != null) {
                val isFree = nextBook.isFree
                val isRent: Boolean = nextBook.serviceType == "rent" && !nextBook.isExpired()
                val isBuy: Boolean = (nextBook.serviceType == "normal" || isRent)

                if ((waitForFree.nextAvailableDate == null && nextBook.isWaitForFreeAvailable && !isFree && !isBuy)) {
                    binding.bookInfoWaitForFreeAvailableLabel.visibility = View.VISIBLE
                    layoutParam.setMargins(layoutParam.leftMargin, 0, layoutParam.rightMargin, layoutParam.bottomMargin)
                }
            }
        } else {
            binding.bookInfoWaitForFreeAvailableLabel.visibility = View.GONE
            layoutParam.setMargins(layoutParam.leftMargin, 25, layoutParam.rightMargin, layoutParam.bottomMargin)
        }

        binding.bookInfoLayout.layoutParams = layoutParam

        // Labels use the next book's count unit, falling back to the current book's.
        binding.submitButton.text = "다음" + (nextBook?.countUnit ?: currentBook.countUnit) + " 보기"
        binding.autoNextLabel.text = "다음" + (nextBook?.countUnit ?: currentBook.countUnit) + " 자동으로 보기"
        binding.refreshButton.visibility = if (shouldShowRefreshButton) VISIBLE else GONE
        binding.errorLabel.visibility = if (shouldShowRefreshButton) VISIBLE else GONE

        // The error texts tell a failed load apart from being offline. Outside the error state,
        // the guide text promotes interest registration for the latest volume.
        if (shouldShowRefreshButton) {
            if (NetworkUtils.isNetworkAvailable()) {
                binding.errorLabel.text = "다음" + (nextBook?.countUnit ?: currentBook.countUnit) + " 정보를 불러오지 못했습니다."
                binding.guideLabel.text = "잠시 후 다시 시도해 주세요."
            } else {
                binding.errorLabel.text = "오프라인 상태입니다."
                binding.guideLabel.text = "네트워크 연결 확인 후 다시 시도해 주세요."
            }
        } else {
            binding.errorLabel.text = ""
            binding.guideLabel.text = "최신 회차입니다.\n관심 등록하면 새로운 소식을 알려드려요!"
        }

        applyTheme()

        lastPageHelper.banner?.let {
            binding.eventBannerView.setCardBackgroundColor(
                Color.parseColor(
                    if (!it.backgroundColor.startsWith("#"))
                        "#" + it.backgroundColor
                    else
                        it.backgroundColor
                )
            )

            if (it.displayTitle.isNotEmpty()) {
                binding.eventBannerTitleLabel.text = it.displayTitle
                binding.eventBannerTitleLabel.visibility = VISIBLE
            }

            if (it.copyright.isNotEmpty()) {
                binding.eventBannerCopyrightLabel.text = it.copyright
                binding.eventBannerCopyrightLabel.visibility = VISIBLE
            }

            // 스킴이 없는 이미지 주소는 https로 보정
            var imageUri = Uri.parse(it.imageUrl)
            // A scheme-less image address gets the "https:" prefix before loading.
            if (imageUri.scheme == null) {
                imageUri = Uri.parse("https:" + it.imageUrl)
            }

            // The bitmap loads on an IO thread and is set through `post`, because views may only
            // be changed on the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                val bannerBitmap = ExecutorHolder.loadBitmap(imageUri)
                binding.eventBannerImageView.post {
                    binding.eventBannerImageView.setImageBitmap(bannerBitmap)
                }
            }
        }

        // Each call rebinds every section's adapter and horizontal layout manager. Scroll
        // listeners are cleared before one is added, so repeated calls do not stack them. Spacing
        // is 6dp between items and padding 16dp on each side.
        for (item in recommendationItems) {
            val sectionView = item.sectionView
            val sectionInfo = sectionView.recommendationsInfo
            if (sectionInfo != null) {
                val (section, adapter) = sectionInfo
                val sectionBinding = sectionView.binding
                sectionBinding.titleLabel.text = section.title
                val recyclerView = sectionBinding.recyclerView
                recyclerView.adapter = adapter
                recyclerView.layoutManager = LinearLayoutManager(sectionView.context, RecyclerView.HORIZONTAL, false)
                recyclerView.clearOnScrollListeners()
                recyclerView.addOnScrollListener(RecommendationScrollListener(sectionView, section))
                val itemDecorationCount = recyclerView.itemDecorationCount
                for (i in 0 until itemDecorationCount) {
                    recyclerView.removeItemDecorationAt(i)
                }
                val spacing = ViewUtils2.dpToPx(sectionView, 6).toInt()
                recyclerView.addItemDecoration(SpacingItemDecoration(spacing))
                recyclerView.setPadding(ViewUtils2.dpToPx(sectionView, 16).toInt(), 0, ViewUtils2.dpToPx(sectionView, 16).toInt(), 0)
            }
        }

        // Measures at the root width (exact once laid out, unspecified before) with unbounded
        // height, so `contentsHeight` can read the full `measuredHeight`.
        binding.recommendationsContainerView.measure(
            View.MeasureSpec.makeMeasureSpec(binding.root.width, if (binding.root.width > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Setting `isChecked` fires the change listener, which writes the same value back into
        // settings.
        binding.toggleSwitch.isChecked = isAutoNextEnabled

        updateInterestContents()

        // In scroll mode the page takes its predicted height. `applyLayoutParams` does nothing
        // until the view has a parent.
        if (isScrollMode) {
            applyLayoutParams { it.height = contentsHeight }
        }
    }

    /**
     * Logs each recommendation section, and the banner, once per time on screen. A flag is cleared
     * after posting and set again when the view leaves the screen, so coming back logs again. With
     * no banner, `eventBannerPending` stays true.
     */
    fun logImpressions() {
        if (shouldShowRecommendations) {
            for (item in recommendationItems) {
                if (ViewUtils2.isVisibleOnScreen(item.sectionView)) {
                    if (item.shouldSendEventLog) {
                        val title = item.sectionView.recommendationsInfo?.first?.title ?: ""
                        val type = item.sectionView.recommendationsInfo?.first?.type ?: ""

                        RxBus.post(
                            AnalyticsEvents.LogEvent.ViewrEventFactory.viewRecommendList(
                                listener.readerKey,
                                title,
                                type,
                                currentBook.bookId,
                                isScrollMode,
                                !isScrollMode))

                        item.shouldSendEventLog = false
                    }
                } else {
                    item.shouldSendEventLog = true
                }
            }
        }

        if (ViewUtils2.isVisibleOnScreen(binding.eventBannerView)) {
            if (eventBannerPending) {
                lastPageHelper.banner?.let {
                    RxBus.post(AnalyticsEvents.LogEvent.ViewrEventFactory.viewEventBanner(listener.readerKey, it.link, lastPageHelper.targetSeriesId, currentBook.bookId))

                    eventBannerPending = false
                }
            }
        } else {
            eventBannerPending = true
        }
    }

    /**
     * Forwards the action first, then logs the selection only if the next book has an id.
     */
    private fun openNextBook() {
        listener.handleLastPageAction(LastPageViewAction.OPEN_NEXT_BOOK)

        nextBook?.bookId?.let {
            RxBus.post(AnalyticsEvents.LogEvent.ViewrEventFactory.selectNext(listener.readerKey, currentBook.bookId, it))
        }
    }

    /**
     * Runs only while attached. It casts the params to `FrameLayout.LayoutParams`, so the parent
     * must supply that type or a `ClassCastException` follows.
     */
    fun applyLayoutParams(onLayoutChange: (FrameLayout.LayoutParams) -> Unit) {
        if (parent != null) {
            updateLayoutParams {
                onLayoutChange(layoutParams as FrameLayout.LayoutParams)
            }
        }
    }

    companion object {
        const val initialValue = 0

        /**
         * On success the icon is refreshed and any non-null message is toasted, even an empty one.
         * On failure a non-empty message is shown, else `errorMessage`.
         */
        private fun onNotificationResult(view: LastPageView, activity: BaseReaderActivity, success: Boolean, errorMsg: String?) {
            if (success) {
                view.updateNotificationIcon()
                errorMsg?.let {
                    Toast.makeText(activity, it, Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(
                    activity,
                    if (!errorMsg.isNullOrEmpty()) errorMsg else { view.errorMessage },
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        /**
         * Same flow as the notification handler, but success redraws the whole interest area.
         */
        private fun onInterestResult(view: LastPageView, activity: BaseReaderActivity, success: Boolean, errorMsg: String?) {
            if (success) {
                view.updateInterestContents()
                errorMsg?.let {
                    Toast.makeText(activity, it, Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(
                    activity,
                    if (!errorMsg.isNullOrEmpty()) errorMsg else { view.errorMessage },
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        /**
         * Used for removing interest; identical to `onInterestResult`.
         */
        private fun onInterestUpdateResult(view: LastPageView, activity: BaseReaderActivity, success: Boolean, errorMsg: String?) {
            if (success) {
                view.updateInterestContents()
                errorMsg?.let {
                    Toast.makeText(activity, it, Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(
                    activity,
                    if (!errorMsg.isNullOrEmpty()) errorMsg else { view.errorMessage },
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        /**
         * On failure it toasts and sets the view to the submitted rating. In every case it
         * re-enables the view that the rating listener disabled.
         */
        private fun onRatingResult(view: LastPageView, activity: BaseReaderActivity, rating: Int, success: Boolean, errorMsg: String?) {
            if (!success) {
                Toast.makeText(activity, if (!errorMsg.isNullOrEmpty()) errorMsg else { view.errorMessage }, Toast.LENGTH_LONG).show()
                view.binding.ratingView.updateRating(rating, false)
            }

            view.binding.ratingView.isEnabled = true
        }
    }
}
