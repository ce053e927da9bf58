/*
 * Shows a five-star rating with a title, a numeric value and a clear button, and lets the user set
 * it by touching or dragging across the star row. Touches go through onTouch, which turns the x
 * position into a star count, previews it with updateStars while dragging and commits it through
 * setRating on release. updateRating stores the clamped rating and, when asked, reports the old
 * and new values to callback. That single slot is filled by initialize, by the listener setter or
 * directly. The touching flag and currentRating are shared between preview and commit, and
 * updateStars reads them to decide what to draw.
 */
package com.jalvinor.books.viewer.reader.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvinor.books.viewer.R
import java.util.Locale

open class SwipeRatingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnTouchListener {

    private val titleText: TextView
    private val ratingCountLabel: TextView
    private val ratingValueText: TextView
    private val dividerView: View
    private val clearRatingButton: TextView
    private val starsContainer: View

    /**
     * The star views in order; the array size, 5, is the highest rating and the divisor for touch
     * positions.
     */
    private val starIds = intArrayOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5)
    private var currentRating: Int = 0
    var unratedText: String? = null
    var ratedText: String? = null

    var callback: ((Int, Int) -> Unit)? = null

    // The same under the names the last page uses: the titles before and after rating, and a
    // listener of the new rating.
    var guideMessage: String?
        get() = unratedText
        set(value) {
            unratedText = value
        }
    var subMessage: String?
        get() = ratedText
        set(value) {
            ratedText = value
        }
    /** Told of each change of the rating made on the view: the old and the new rating. */
    interface RatingListener {
        fun onRatingChanged(oldRating: Int, rating: Int)
    }

    /** Sets the titles before and after rating, the listener, and the rating shown (not notified). */
    fun initialize(rating: Int, unratedText: String?, ratedText: String?, listener: RatingListener) {
        this.unratedText = unratedText
        this.ratedText = ratedText
        callback = listener::onRatingChanged
        updateRating(rating, false)
    }

    fun setRating(rating: Int, shouldNotify: Boolean) = updateRating(rating, shouldNotify)

    /**
     * A one-argument listener replaces callback with a wrapper that drops the old rating; setting
     * null clears callback, whatever initialize had put there.
     */
    var listener: ((Int) -> Unit)? = null
        set(value) {
            field = value
            callback = value?.let { onRated -> { _, rating -> onRated(rating) } }
        }

    /**
     * Tint for unfilled stars; stays 0 until setColor is called.
     */
    private var defaultStarColor: Int = 0
    /**
     * True from ACTION_DOWN until release, cancel, or a touch leaving the row vertically.
     */
    private var touching: Boolean = false

    init {
        View.inflate(context, R.layout.view_swipe_rating, this)
        titleText = findViewById(R.id.rating_title)
        ratingCountLabel = findViewById(R.id.rating_count_label)
        ratingValueText = findViewById(R.id.rating_value_text)
        dividerView = findViewById(R.id.divider_view)
        clearRatingButton = findViewById(R.id.clear_rating_button)
        clearRatingButton.setOnClickListener(::handleClearRatingButtonClicked)
        starsContainer = findViewById(R.id.stars_container)
        starsContainer.setOnTouchListener(this)
    }

    private fun handleClearRatingButtonClicked(view: View) = updateRating(0, true)

    /**
     * Open so a subclass can intercept ratings committed by touch, which arrive here and are
     * always notified.
     */
    open fun setRating(rating: Int) {
        updateRating(rating, true)
    }

    /**
     * Notifies only when asked and the rating actually changed; updateStars runs before
     * currentRating is replaced, so it still sees the previous value.
     */
    fun updateRating(rating: Int, shouldNotify: Boolean) {
        val lastRating = currentRating
        updateStars(rating)
        currentRating = Math.max(0, Math.min(starIds.size, rating))
        if (shouldNotify && lastRating != rating) {
            callback?.let { aCallback ->
                aCallback(lastRating, rating)
            }
        }
    }

    private fun updateStars(rating: Int) {
        var localRating = rating
        // While a drag rests on the current star the preview asks for 0, and this keeps the
        // existing stars filled instead of emptying them.
        if (localRating == 0 && touching) {
            localRating = currentRating
        }

        for (i in 0 until starIds.size) {
            val starView = findViewById<ImageView>(starIds[i])
            if (i < localRating) {
                starView.setColorFilter(Color.parseColor("#FF6011"), PorterDuff.Mode.SRC_IN)
            } else {
                starView.setColorFilter(defaultStarColor, PorterDuff.Mode.SRC_IN)
            }
        }

        // The title and extras follow the requested rating, not localRating, so that same drag
        // already shows the unrated title; a rating of 3 shows "3.0".
        if (rating > 0) {
            titleText.text = ratedText
            ratingValueText.text = String.format(Locale.US, "%d.0", rating)
        } else {
            titleText.text = unratedText
        }
        titleText.visibility = View.VISIBLE

        if (rating > 0) {
            ratingCountLabel.visibility = View.VISIBLE
            ratingValueText.visibility = View.VISIBLE
            clearRatingButton.visibility = View.VISIBLE
            dividerView.visibility = View.VISIBLE
        } else {
            ratingCountLabel.visibility = View.GONE
            ratingValueText.visibility = View.GONE
            clearRatingButton.visibility = View.GONE
            dividerView.visibility = View.GONE
        }
    }

    final override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        val x = motionEvent.x
        val y = motionEvent.y

        // Leaving the row vertically ends the touch, redraws the committed rating and returns
        // false.
        if (y < 0 || y > view.height) {
            touching = false
            updateStars(currentRating)
            return false
        }

        var newRating: Int
        // Left of the row snaps to one star, or to zero when nothing is rated yet.
        if (x < 0) {
            newRating = if (currentRating > 0) 1 else 0
        } else if (x > starsContainer.width) {
            newRating = starIds.size
        } else {
            // Example: with a width of 500 and x at 230, 230/500*5 = 2.3, truncated to 2, plus 1
            // gives 3 stars.
            newRating = (x / starsContainer.width * starIds.size).toInt() + 1
        }

        // Landing on the current rating toggles it off, so releasing there commits 0 and clears
        // the rating.
        if (newRating == currentRating) {
            newRating = 0
        }

        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> touching = true
            MotionEvent.ACTION_UP -> if (touching) {
                // touching is reset before setRating so updateStars does not hold on to the old
                // stars while clearing.
                touching = false
                setRating(newRating)
            }
            MotionEvent.ACTION_MOVE -> if (touching) {
                updateStars(newRating)
            }
            MotionEvent.ACTION_CANCEL -> {
                touching = false
                updateStars(currentRating)
            }
        }

        // Returning true claims the gesture, so later MOVE and UP events reach this listener.
        return true
    }

    /**
     * The passed drawable's alpha is set to 25 first, so the color read back carries that alpha;
     * only unfilled stars and the divider take it.
     */
    open fun setColor(colorDrawable: ColorDrawable) {
        colorDrawable.alpha = 25
        defaultStarColor = colorDrawable.color
        dividerView.setBackgroundColor(defaultStarColor)
        for (i in starIds.indices) {
            val starView = findViewById<ImageView>(starIds[i])
            if (i < currentRating) {
                starView.setColorFilter(Color.parseColor("#FF6011"), PorterDuff.Mode.SRC_IN)
            } else {
                starView.setColorFilter(colorDrawable.color, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * The framework skips a disabled view's OnTouchListener, so disabling the container stops
     * touch ratings as well as clear clicks.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        starsContainer.isEnabled = enabled
        clearRatingButton.isEnabled = enabled
    }

    /**
     * Also changes the caller's drawable, to alpha 91, before reading its color for the label,
     * title and clear button.
     */
    open fun setMessageColor(colorDrawable: ColorDrawable) {
        colorDrawable.alpha = 91
        ratingCountLabel.setTextColor(colorDrawable.color)
        titleText.setTextColor(colorDrawable.color)
        clearRatingButton.setTextColor(colorDrawable.color)
    }
}
