/*
 * Snapshot of what the last page shows; LastPageLoader captures the state before loading as one,
 * and LastPageDataConsumer compares it with the new one by data-class equality.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.InterestContentsApi
import com.jalvinor.books.viewer.api.RecommendationApi
import com.jalvinor.books.viewer.api.ResourceBookApi

data class LastPageData(
    val reviewRating: Double?,
    val isVerifiedAdult: Boolean,
    val banner: RecommendationApi.Banner?,
    val recommendationsSection: List<RecommendationApi.RecommendationSection>?,
    val authorsBooks: List<ResourceBookApi.ResourceBook>?,
    val interestStatus: InterestContentsApi.GetInterestContents,
)
