package com.jalvinor.books.viewer.reader.lastpage

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView

/**
 * Shows an already loaded cover bitmap in the last page's cover views, with the adult badge or
 * placeholder as BookCoverUtils does for a cover address.
 */
object CoverUpdater {
    enum class CoverSizeType {
        BASIC,
        LONG,
        SHORT
    }

    fun update(
        context: Context,
        cover: Bitmap?,
        isAdult: Boolean,
        isAdultHidden: Boolean,
        @ColorInt border: Int?,
        size: Size,
        bookCover: CardView,
        bookCoverImageView: ImageView,
        adultPlaceholderImageView: ImageView,
        adultBadgeImageView: ImageView,
    ) = BookCoverUtils.setupCoverViews(
        context, { cover }, isAdult, isAdultHidden, border, size, bookCover, bookCoverImageView,
        adultPlaceholderImageView, adultBadgeImageView,
    )
}
