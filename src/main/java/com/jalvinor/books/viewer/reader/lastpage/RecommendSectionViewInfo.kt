/*
 * Pairs a recommendation section view with a mutable send-event-log flag that defaults to true.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.reader.lastpage.view.RecommendationSectionView

data class RecommendSectionViewInfo(
    val sectionView: RecommendationSectionView,
    var shouldSendEventLog: Boolean = true
)
