/*
 * Wraps one recommendation section's layout and carries what its scroll listener reads:
 * screenName, bookId and lastScrollOffset. RecommendationScrollListener sets lastScrollOffset at
 * drag start and clears it after logging.
 */
package com.jalvinor.books.viewer.reader.lastpage.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.databinding.DataBindingUtil
import app.databinding.AbstractLibraryBooksBinding
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.api.RecommendationApi.RecommendationSection
import com.jalvinor.books.viewer.reader.lastpage.LastPageRecommendState

class RecommendationSectionView(
    context: Context,
    private val sectionInfo: Pair<RecommendationSection, LastPageRecommendState>,
    @ColorInt headerTextColor: Int?,
    val screenName: String,
    val bookId: String
) : LinearLayout(context) {
    val binding = DataBindingUtil.inflate<AbstractLibraryBooksBinding>(LayoutInflater.from(context), R.layout.reader_last_page_recommend_section_view, this, true)
    var lastScrollOffset: Int? = null

    init {
        // headerTextColor must be non-null despite its type; a null throws NullPointerException
        // during construction.
        binding.titleLabel.setTextColor(headerTextColor!!)
    }

    /**
     * Always returns the constructor's pair, so it is never null here.
     */
    val recommendationsInfo: Pair<RecommendationSection, LastPageRecommendState>?
        get() = sectionInfo
}
