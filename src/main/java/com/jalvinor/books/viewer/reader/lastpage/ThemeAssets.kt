package com.jalvinor.books.viewer.reader.lastpage

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 *  마지막페이지를 위한 각각의 테마에 사용될 자원을 포함함
 * */
data class ThemeAssets(
    val backgroundColor: Drawable,
    @ColorInt
    val foregroundColor: Int,
    @ColorInt
    val ratingStarColor: Int,
    @ColorInt
    val ratingTextColor: Int,
    @ColorInt
    val bookCoverBorderColor: Int,
    @ColorInt
    val notificationOffColor: Int
)
