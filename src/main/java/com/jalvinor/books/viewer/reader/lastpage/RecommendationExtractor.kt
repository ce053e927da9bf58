/*
 * Emits viewerBottomRecommendations, or Recommendation.EMPTY when data or that field is null, so
 * the recommendation source of the last-page zip always emits.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.RecommendationApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function

class RecommendationExtractor :
    Function<RecommendationApi.RecommendationResponse, Maybe<RecommendationApi.Recommendation>> {
    override fun apply(t: RecommendationApi.RecommendationResponse): Maybe<RecommendationApi.Recommendation> {
        val recommendation = t.data?.viewerBottomRecommendations
        return recommendation?.let {
            Maybe.just(recommendation)
        } ?: Maybe.just(RecommendationApi.Recommendation.EMPTY)
    }
}
