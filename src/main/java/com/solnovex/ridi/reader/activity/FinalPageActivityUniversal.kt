/*
 * Shows an end-of-book panel pinned to the bottom of the screen. It lets the reader rate the book,
 * open reviews, exit, or move on to a next book, and all but the close button post an EventBus
 * event before closing. On create it inflates the views and, when a next book id is pending,
 * queues the next-book button setup; 600 ms after post-create it may fetch the user's rating. The
 * queued button action and the rating result meet in queueAction, so the buttons appear together
 * with the rating layout or after a failed fetch. updateRatingLayout reruns whenever the rating or
 * orientation changes.
 */
package com.solnovex.ridi.reader.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import com.solnovex.ridi.Logger
import com.solnovex.ridi.R
import com.solnovex.ridi.RidibooksApp
import com.solnovex.ridi.common.EventBus
import com.solnovex.ridi.common.library.BookLibrary
import com.solnovex.ridi.reader.CanonicalUrlEvent
import com.solnovex.ridi.reader.ExitEvent
import com.solnovex.ridi.reader.NextBookEvent
import com.solnovex.ridi.reader.ShowReviewEvent
import com.solnovex.ridi.reader.view.RatingListener
import com.solnovex.ridi.reader.view.SwipeRatingView
import com.jalvinor.api.ApiCallback
import com.jalvinor.api.ApiResponse
import com.jalvinor.api.service.UserRatingResponse
import retrofit2.Call

class FinalPageActivityUniversal : ReaderBaseActivity2(), RatingListener {

    /**
     * Kept so onDestroy can cancel an in-flight rating fetch; the cancelled call's onFailure then
     * returns early without queueing anything.
     */
    private var ratingCall: Call<UserRatingResponse>? = null
    private lateinit var ratingView: SwipeRatingView
    private lateinit var viewNextBookButton: View
    private lateinit var showNextBookInStoreButton: View
    /**
     * -1 means no rating is known; updateRatingLayout hides the rating view while this is
     * negative, and a successful unregister sets it back to -1.
     */
    private var userRating = -1
    /**
     * Set only in onCreate when a next book id exists; it decides whether the rating response must
     * go through queueAction.
     */
    private var hasPendingNextBook = false
    /**
     * Holds the first queued action; queueAction never clears it, so every later queueAction call
     * reruns it before its own action.
     */
    private var pendingAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()

        // setupNextBookButtons only queues the button setup here, so no button shows until a
        // second queueAction call or the direct run in onPostCreate.
        pendingNextBookId()?.let {
            hasPendingNextBook = true
            setupNextBookButtons(it, null)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Copies the current window attributes, then pins the window to the bottom at full width
        // and content height so the page sits as a panel.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(window.attributes)
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp

        overridePendingTransition(R.anim.push_top_in, 0)

        if (bookId != null) {
            // Runs 600 ms later on the view's queue. In debug builds the rating is fetched, and
            // showFinalPage is called directly only when no next-book action waits; otherwise the
            // stored next-book action runs at once.
            ratingView.postDelayed({
                if (RidibooksApp.isDebug) {
                    requestUserRating()
                    if (!hasPendingNextBook) {
                        showFinalPage()
                    }
                } else {
                    if (hasPendingNextBook) {
                        pendingAction!!()
                    }
                }
            }, 600)
        }
    }

    override fun onDestroy() {
        ratingCall?.cancel()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateRatingLayout()
    }

    // The first action is stored; a later call runs the stored one and then its own.
    private fun queueAction(action: () -> Unit) {
        // Example: setupNextBookButtons stores the button action; when the rating response later
        // queues updateRatingLayout, the buttons are shown first and the layout is updated second.
        pendingAction?.apply {
            this()
            action()
        } ?: run {
            pendingAction = action
        }
    }

    private fun requestUserRating() {
        ratingCall = RidibooksApp.apiManager.reviewService.getUserRating(bookId)
        // On success with a pending next book, the layout update is queued so the stored button
        // action runs first; without one, the layout is updated at once.
        ratingCall!!.enqueue(object : ApiCallback<UserRatingResponse>() {
            override fun onResponse(response: UserRatingResponse) {
                handleRatingResponse(response)
                if (hasPendingNextBook) {
                    queueAction {
                        updateRatingLayout()
                    }
                } else {
                    updateRatingLayout()
                }
            }

            private fun handleRatingResponse(response: UserRatingResponse) {
                if (response.success) {
                    // Only a successful response changes userRating, so a failed lookup leaves it
                    // at -1 and the rating view stays hidden.
                    userRating = response.rating.toInt()
                    ratingView.applyRating(userRating, false)
                }
            }

            override fun onFailure(call: Call<UserRatingResponse>, t: Throwable) {
                super.onFailure(call, t)

                // Cancellation by onDestroy queues nothing; any other failure queues an empty
                // action, which releases a stored next-book action or waits to be released by a
                // later one.
                if (call.isCanceled) {
                    return
                } else {
                    queueAction { }
                }
            }
        })
    }

    private fun initViews() {
        setContentView(R.layout.activity_final_page)

        ratingView = findViewById<SwipeRatingView>(R.id.rating_view)
        viewNextBookButton = findViewById(R.id.view_next_book_button)
        showNextBookInStoreButton = findViewById(R.id.show_next_book_in_store_button)

        findViewById<View>(R.id.close_button).setOnClickListener {
            finish()
        }

        // Runs before any rating is known, so with userRating at -1 the rating view starts
        // invisible with zero height.
        updateRatingLayout()
        ratingView.setup(0, "이 책을 평가해주세요!", "이 책을 평가하셨습니다.", this@FinalPageActivityUniversal)

        // Without a book id the review entry is hidden with GONE; with one, tapping it posts
        // ShowReviewEvent and closes the page.
        findViewById<View>(R.id.goto_review_container).let { view ->
            if (bookId != null) {
                view.setOnClickListener {
                    EventBus.post(ShowReviewEvent())
                    finish()
                }
            } else {
                view.visibility = View.GONE
            }
        }

        findViewById<View>(R.id.exit_button).setOnClickListener {
            EventBus.post(ExitEvent())
            finish()
        }
    }

    override fun setupNextBookButtons(nextBookId: String?, canonicalUrl: String?) {
        // The in-app next book wins over the store link; if both are null, the queued action
        // changes nothing but still counts as the first action.
        queueAction {
            if (nextBookId != null) {
                viewNextBookButton.visibility = View.VISIBLE
                viewNextBookButton.setOnClickListener {
                    EventBus.post(NextBookEvent(nextBookId))
                    finish()
                }
            } else if (canonicalUrl != null) {
                showNextBookInStoreButton.visibility = View.VISIBLE
                showNextBookInStoreButton.setOnClickListener {
                    EventBus.post(CanonicalUrlEvent(canonicalUrl))
                    finish()
                }
            }
        }
    }

    private fun updateRatingLayout() {
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val layoutParams = ratingView.layoutParams
        // Example: with userRating 4 in landscape, the rating shows only if isRatingAlwaysVisible
        // is set; with userRating -1 it is hidden in any orientation.
        val shouldShowRating = userRating >= 0 && (RidibooksApp.isRatingAlwaysVisible || isPortrait)

        if (shouldShowRating) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            ratingView.visibility = View.VISIBLE
        } else {
            // Zero height together with INVISIBLE frees the row's space while the view keeps its
            // state.
            layoutParams.height = 0
            ratingView.visibility = View.INVISIBLE
        }
        // Reassigning the params makes the view request a new layout, so the height change takes
        // effect.
        ratingView.layoutParams = layoutParams
    }

    override fun submitRating(rating: Int) {
        val reviewService = RidibooksApp.apiManager.reviewService

        val callback = object : ApiCallback<ApiResponse>() {
            override fun onResponse(response: ApiResponse) {
                handleRegisterResponse(response)
            }

            private fun handleRegisterResponse(response: ApiResponse) {
                if (response.success) {
                    // userRating changes only after the server accepts the change, and the library
                    // copy is updated alongside it.
                    userRating = rating
                    BookLibrary.getInstance().setUserRating(bookId, rating)
                } else {
                    Logger.log(FinalPageActivityUniversal::class.java, "register/unregister rating error : " + response.message)
                    showErrorToast()
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                super.onFailure(call, t)
                showErrorToast()
            }

            private fun showErrorToast() {
                Toast.makeText(this@FinalPageActivityUniversal, "별점을 " + (if (rating > 0) "등록" else "취소") + "하지 못했습니다", Toast.LENGTH_SHORT).show()
            }
        }

        when {
            // A positive rating registers, -1 unregisters, and any other value, such as 0, sends
            // no request.
            rating > 0 -> reviewService.registerRating(bookId, rating).enqueue(callback)
            rating == -1 -> reviewService.unregisterRating(bookId).enqueue(callback)
        }
    }

    override fun finish() {
        super.finish()
        // Applies push_bottom_out as the exit animation on every close path, since all buttons and
        // the back key call finish.
        overridePendingTransition(0, R.anim.push_bottom_out)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // A confirm key clicks the in-app next-book button if it is shown, else the store button,
        // and is consumed even when neither is shown; a back key closes the page.
        return if (isConfirmKey(event)) {
            if (viewNextBookButton.isShown) {
                viewNextBookButton.performClick()
            } else if (showNextBookInStoreButton.isShown) {
                showNextBookInStoreButton.performClick()
            }
            true
        } else if (isBackKey(event)) {
            finish()
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }
}
