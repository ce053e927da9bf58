/*
 * Sets up a book cover card by choosing which of the cover image, the adult placeholder and the
 * adult badge are visible, drawing a thin rounded border as the card's foreground, and then
 * loading the cover bitmap if the cover is not censored. updateBookCover passes a Glide-backed
 * loader into setupCoverViews. setupCoverViews runs that loader inside a main-thread coroutine
 * and, once the bitmap is set, resizes the card through applyCoverSize. offsetMotionEvent is a
 * separate helper that moves a touch event into another view's coordinates.
 */
package com.jalvinor.books.viewer.reader.lastpage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import colors.ColorAlpha
import com.jalvinor.books.viewer.reader.ViewUtils2
import kotlinx.coroutines.CoroutineScope
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

object BookCoverUtils {
    fun updateBookCover(
        context: Context,
        uri: Uri?,
        isAdult: Boolean,
        isAdultHidden: Boolean,
        @ColorInt mainImgBorder: Int?,
        bookCoverSize: Size,
        bookCover: CardView,
        bookCoverImageView: ImageView,
        adultPlaceholderImageView: ImageView,
        adultBadgeImageView: ImageView
    ) {
        with(context) {
            // The loader is passed as a lambda so that Glide only runs once setupCoverViews has
            // decided the cover is not censored.
            setupCoverViews(
                this,
                { loadCoverBitmap(this, uri) }, isAdult, isAdultHidden, mainImgBorder, bookCoverSize, bookCover,
                bookCoverImageView, adultPlaceholderImageView, adultBadgeImageView
            )
        }
    }

    fun setupCoverViews(
        context: Context,
        coverLoader: suspend () -> Bitmap?,
        isAdult: Boolean,
        isAdultHidden: Boolean,
        @ColorInt mainImgBorder: Int?,
        bookCoverSize: Size,
        bookCover: CardView,
        bookCoverImageView: ImageView,
        bookCoverAdultPlaceholderImageView: ImageView,
        bookCoverAdultBadgeImageView: ImageView
    ) {
        with(context) {
            // For example, isAdult=true with isAdultHidden=false is censored: the placeholder
            // shows and both the image and the badge are gone. isAdult=true with
            // isAdultHidden=true shows the image with the badge.
            val isCensored = isAdult && !isAdultHidden
            bookCoverAdultBadgeImageView.isGone = !(isAdult && !isCensored)
            bookCoverAdultPlaceholderImageView.isVisible = isCensored
            bookCoverImageView.isGone = isCensored

            // mainImgBorder must be non-null because the !! throws on null. The alpha is 0.06 ×
            // 255 = 15.3, which truncates to 15.
            val border = ColorAlpha.setAlpha(mainImgBorder!!, (0.06f * 255).toInt())
            // toInt truncates the fractional pixel width.
            val strokeWidth = ViewUtils2.dpToPx(context, 0.5).toInt()
            val cornerRadius = ViewUtils2.dpToPx(context, 4)
            bookCover.foreground = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                setStroke(strokeWidth, border)
                setCornerRadius(cornerRadius)
            }

            // A censored cover never loads a bitmap, so the placeholder stays as set above.
            if (isCensored.not()) {
                // The Main dispatcher keeps setImageBitmap on the UI thread, while coverLoader
                // moves its own blocking work elsewhere.
                CoroutineScope(Dispatchers.Main).launch {
                    // A null bitmap clears the image view.
                    bookCoverImageView.setImageBitmap(coverLoader())
                    // The size is applied only after the bitmap is set. With measuredSize null,
                    // only width and height change.
                    applyCoverSize(bookCover, bookCoverSize, null)
                }
            }
        }
    }

    /**
     * The coordinates shift by (view.left − touch.x, view.top − touch.y). For example, ev.x=100,
     * left=40 and touch.x=10 give 130. The result is a newly obtained event, separate from ev.
     */
    fun offsetMotionEvent(ev: MotionEvent, touch: Point, view: View): MotionEvent = MotionEvent.obtain(
        ev.downTime,
        ev.eventTime,
        ev.action,
        ev.x + (view.left - touch.x),
        ev.y + (view.top - touch.y),
        ev.pressure,
        ev.size,
        ev.metaState,
        ev.xPrecision,
        ev.yPrecision,
        ev.deviceId,
        ev.edgeFlags
    )

    /**
     * view의 layoutParam을 layoutSize로 맞추고,
     * measuredSize가 있으면 그 너비를 쓰고 높이 차이만큼 topMargin을 주어 테두리와 align을 맞춘다.
     */
    fun applyCoverSize(view: View, layoutSize: Size, measuredSize: Size?) {
        view.updateLayoutParams {
            width = layoutSize.width
            height = layoutSize.height

            measuredSize?.let {
                (this as? ViewGroup.MarginLayoutParams)?.topMargin = it.height - height
                width = it.width
            }
        }
    }

    /** Loads the cover image off the main thread; null when there is none or it fails to load. */
    private suspend fun loadCoverBitmap(context: Context, uri: Uri?): Bitmap? = uri?.let {
        withContext(Dispatchers.IO) {
            // submit().get() blocks the IO thread until Glide finishes. runCatching turns any
            // exception into null.
            runCatching { Glide.with(context).asBitmap().load(it).submit().get() }.getOrNull()
        }
    }
}
