package com.jalvinor.books.viewer.reader.lastpage;

import com.jalvinor.books.viewer.api.InterestContentsApi;
import com.jalvinor.books.viewer.api.RecommendationApi;
import com.jalvinor.books.viewer.api.ResourceBookApi;
import com.jalvinor.books.viewer.api.StoreLegacyApi;

import java.util.List;

import io.reactivex.rxjava3.functions.Function4;

/**
 * Holds the last page model under one final reference, and joins the four last-page requests into
 * one LastPageData (the adult verification comes from the model, set before the requests ran).
 */
public final class LastPageModelHolder implements Function4<StoreLegacyApi.UserRating, RecommendationApi.Recommendation,
        List<ResourceBookApi.ResourceBook>, InterestContentsApi.GetInterestContents, LastPageData> {
    public final LastPageInterest model;

    public LastPageModelHolder(LastPageInterest model) {
        this.model = model;
    }

    @Override
    public LastPageData apply(StoreLegacyApi.UserRating rating, RecommendationApi.Recommendation recommendation,
            List<ResourceBookApi.ResourceBook> authorsBooks, InterestContentsApi.GetInterestContents interest) {
        // A failed rating request comes back as UserRating(false, 0.0): no rating.
        Double reviewRating = rating.isSuccess() ? rating.getRating() : null;
        return new LastPageData(reviewRating, model.getLoaded(), recommendation.getAppBanner(),
                recommendation.getSections(), authorsBooks, interest);
    }
}
