/*
 * Shows the end-of-book panel docked at the bottom of the screen, with a swipe rating for the
 * book, close, review, exit and auto-next-book controls, and a button to the next book in the
 * series or in the store. Two separate inputs feed it: the user's stored rating and the next-book
 * details. deferAction joins them, so the panel is built only once both have arrived, and in the
 * order they arrived. Ratings the user changes are sent to the review service, and the view stays
 * disabled until the reply comes. Most buttons post a reader event on the bus and then close the
 * activity.
 */
package com.jalvinor.books.viewer.reader.activity

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.solnovex.ridi.R
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.helper.network.NetworkHelper
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.api.core.ApiCallback
import com.jalvinor.books.viewer.api.core.ApiResponse
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.CommonReaderSettings
import com.jalvinor.books.viewer.reader.ReaderEvents
import com.jalvinor.books.viewer.reader.view.SwipeRatingView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class FinalPageActivityUniversal : BaseReaderActivity(), SwipeRatingView.RatingListener {
    private val ratingView: SwipeRatingView by ViewHelper.bindView(this, R.id.rating_view)
    private val viewNextBookButton: View by ViewHelper.bindView(this, R.id.view_next_book_button)

    private val nextBookInStoreButton: View by ViewHelper.bindView(this, R.id.next_book_in_store_button)
    /**
     * Set when onCreate already has a next-book id. It stops onPostCreate from requesting
     * next-book info or posting an empty next-book setup, so only one next-book action reaches
     * deferAction.
     */
    private var launchedFromUrl = false
    /**
     * Holds the first action given to deferAction until a second one arrives.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Makes setupControls run its body only once, and lets onConfigurationChanged skip the rating
     * view before the panel exists.
     */
    private var controlsShown = false
    /**
     * Set only when the user-rating request succeeds; while false, updateRatingView keeps the
     * rating view collapsed.
     */
    private var canShowRating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_final_page)
        // The next-book setup is only queued here; it runs once onPostCreate or a later callback
        // supplies the second action.
        getNextBookId()?.let {
            launchedFromUrl = true
            setupNextBookButtons(it, null)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Docks the window at the bottom, full width and only as tall as its content.
        with(window.attributes) {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT

        }
        // With reviews disabled, only a next-book setup from onCreate goes through deferAction,
        // and it is run here. The controls are shown directly, and canShowRating stays false, so
        // the rating view is collapsed.
        if (isReviewDisabled()) {
            setupControls()
            updateRatingView()
            pendingAction?.invoke()
        } else {
            // Online, the rating request and the next-book setup each deliver one deferred action,
            // in whichever order they finish.
            if (NetworkHelper.isNetworkAvailable(this)) {
                loadUserRating()
                if (!launchedFromUrl) {
                    loadNextBookInfo()
                }
            } else {
                if (!launchedFromUrl) {
                    setupNextBookButtons(null, null)
                }
                // Offline, a next-book setup is already pending (the empty one above, or the one
                // from onCreate). This second action releases both at once, and canShowRating is
                // still false, so the rating view is collapsed.
                deferAction { updateRatingView() }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation can change whether the rating fits: on a phone in landscape it is collapsed
        // even when a rating was loaded.
        if (controlsShown) {
            updateRatingView()
        }
    }

    private fun setupControls() {
        if (controlsShown) {
            return
        }

        // Starts at rating 0 with two display strings and this activity as the listener for rating
        // changes.
        ratingView.initialize(0, "이 책을 평가해주세요!", "이 책을 평가하셨습니다.", this)

        ViewHelper.findView<View>(this, R.id.close_button)
                .setOnClickListener { finish() }

        val reviewButtonContainer = ViewHelper.findView<View>(this, R.id.goto_review_container)
        if (isReviewDisabled()) {
            reviewButtonContainer.visibility = View.GONE
        } else {
            reviewButtonContainer.setOnClickListener {
                EventBus2.post(ReaderEvents.OpenReviewEvent())
                finish()
            }
        }
        ViewHelper.findView<View>(this, R.id.exit_button)
                .setOnClickListener {
                    EventBus2.post(ReaderEvents.ExitEvent())
                    finish()
                }

        val autoNextBookButton = ViewHelper.findView<CompoundButton>(this, R.id.auto_next_book_button)
        // The toggle starts from the shared reader setting, and the stateless listener object
        // writes every change straight back to it.
        autoNextBookButton.isChecked = CommonReaderSettings.getInstance().isAutoNextBookEnabled
        autoNextBookButton.setOnCheckedChangeListener(AutoNextBookListener)

        val container = ViewHelper.findView<View>(this, R.id.final_page_controls_container)
        container.visibility = View.VISIBLE
        // Slides the controls in from the bottom as they become visible.
        val animation = AnimationUtils.loadAnimation(container.context, R.anim.push_bottom_in)
        container.startAnimation(animation)
        controlsShown = true
    }

    // The first action is held back until a second one arrives; then both run in order.
    private fun deferAction(action: () -> Unit) {
        // Example: the rating arrives first and is held. The next-book setup then arrives, so the
        // rating action builds the controls and sets the stars, and the next-book action then
        // finds setupControls already done and only shows the buttons.
        if (pendingAction != null) {
            pendingAction!!()
            action()
        } else {
            pendingAction = action
        }
    }

    private object AutoNextBookListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            CommonReaderSettings.getInstance().isAutoNextBookEnabled = isChecked
        }
    }

    private fun loadUserRating() {
        if (isReviewDisabled()) {
            return
        }

        // The subscription is disposed at ON_DESTROY, so a late reply does not reach a destroyed
        // activity.
        StoreLegacyApi.reviewService.getUserRating(getBookId())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<StoreLegacyApi.RatingResponse>(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiCallback<StoreLegacyApi.RatingResponse>() {
                    override fun onSuccess(result: StoreLegacyApi.RatingResponse) {
                        onRatingLoaded(result)
                    }

                    private fun onRatingLoaded(response: StoreLegacyApi.RatingResponse) {
                        // Only a successful response allows the rating view to show. The deferred
                        // action still builds the controls either way.
                        if (response.isSuccess) {
                            canShowRating = true
                        }
                        deferAction {
                            setupControls()
                            updateRatingView()
                            if (response.isSuccess) {
                                ratingView.setRating(response.rating.toInt(), false)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failed request still counts as an arrival, so the pending next-book
                        // action is not left waiting.
                        deferAction {}
                    }
                })
    }

    override fun setupNextBookButtons(nextBookId: String?, canonicalUrl: String?) {
        deferAction {
            setupControls()

            // A next-book id takes priority over a store URL. With neither, only the common
            // controls appear.
            if (nextBookId != null && !isNextBookHidden()) {
                ViewHelper.findView<View>(this, R.id.auto_next_book_container).visibility = View.VISIBLE

                viewNextBookButton.visibility = View.VISIBLE
                viewNextBookButton.setOnClickListener {
                    EventBus2.post(ReaderEvents.PlayNextBookEvent(nextBookId,
                            Book.SeriesBookSearchType.NEXT, false,
                            Book.SeriesBookFrom.POPUP))
                    finish()
                }
            } else if (canonicalUrl != null) {
                nextBookInStoreButton.visibility = View.VISIBLE
                nextBookInStoreButton.setOnClickListener {
                    EventBus2.post(ReaderEvents.OpenUrlEvent(canonicalUrl))
                    finish()
                }
            }
        }
    }

    private fun updateRatingView() {
        // Example: a phone in landscape collapses the view, while a tablet shows it in any
        // orientation, provided a rating was loaded.
        if (canShowRating && (RidibooksApp.isTablet(this)
                        || resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            ratingView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            ratingView.visibility = View.VISIBLE
        } else {
            // Height 0 is set as well as INVISIBLE, because INVISIBLE alone would still reserve
            // the view's space.
            ratingView.layoutParams.height = 0
            ratingView.visibility = View.INVISIBLE
        }
    }

    override fun onRatingChanged(oldRating: Int, rating: Int) {
        val callback = object : ApiCallback<ApiResponse>() {
            override fun onSuccess(response: ApiResponse) {
                // A reply that arrives but reports failure is shown to the user and rolled back,
                // just like a transport error.
                if (!response.isSuccess) {
                    showFailure(response.message)
                }
                ratingView.isEnabled = true
            }

            private fun showFailure(message: String?) {
                Toast.makeText(this@FinalPageActivityUniversal,
                        message ?: "별점을 " + (if (rating > 0) "등록" else "취소") + "하지 못했습니다.",
                        Toast.LENGTH_SHORT).show()
                // Restores the stars to the rating the user had before the swipe.
                ratingView.setRating(oldRating, false)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                showFailure(null)
                ratingView.isEnabled = true
            }
        }
        val reviewService = StoreLegacyApi.reviewService
        // A rating of 0 means the user cleared it, so the stored rating is removed instead of
        // registered.
        val request: Single<ApiResponse> = if (rating > 0) {
            reviewService.registerRating(getBookId(), rating)
        } else {
            reviewService.unregisterRating(getBookId())
        }
        // This request is tied to the rating view's attachment, not the activity lifecycle.
        request.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<ApiResponse>(ViewScopeProvider.from(ratingView)))
                .subscribe(callback)
        // Disabling comes after subscribing, and replies are delivered through the main-thread
        // scheduler, so the re-enable in the callback runs after this line.
        ratingView.isEnabled = false
    }

    override fun finish() {
        super.finish()
        // No enter animation; the panel slides out toward the bottom.
        overridePendingTransition(0, R.anim.push_bottom_out)
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The reversed key mapping is used when isPagingKeyReversed says so.
        val mode = if (isPagingKeyReversed()) CommonReaderSettings.getInstance().reversePagingKeyMode
        else CommonReaderSettings.getInstance().pagingKeyMode

        when {
            getKeyEventHelper().isNextKey(event, mode) -> {
                // The next-page key opens whichever next-book button is visible, and the key is
                // consumed even when neither is shown.
                if (viewNextBookButton.isShown) {
                    viewNextBookButton.performClick()
                } else if (nextBookInStoreButton.isShown) {
                    nextBookInStoreButton.performClick()
                }
                return true
            }
            getKeyEventHelper().isPrevKey(event, mode) -> {
                // The previous-page key closes the panel and returns to the reader.
                finish()
                return true
            }
            else -> return super.dispatchKeyEvent(event)
        }
    }
}
