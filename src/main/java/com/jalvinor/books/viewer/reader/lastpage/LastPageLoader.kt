/*
 * Runs once the book and user info are ready: stores the book and an adult option in the shared
 * state, then zips rating, recommendations, other books by the book's authors and interest status.
 * Each request turns errors into a fallback value, and LastPageDataConsumer applies the result on
 * the main thread against a pre-load snapshot.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.reader.activity.LastPageHelper
import autodispose2.AutoDispose
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.api.AuthorsBooksApi
import com.jalvinor.books.viewer.api.InterestContentsApi
import com.jalvinor.books.viewer.api.RecommendationApi
import com.jalvinor.books.viewer.api.ResourceBookApi
import com.jalvinor.books.viewer.api.StoreLegacyApi
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Consumer
import java.util.Locale

class LastPageLoader (
    private val state: LastPageInterest,
    private val observer: SingleEmitter<Boolean>,
) :
    Consumer<Pair<ResourceBookApi.ResourceBook, AccountApi.UserInfoResponse>> {
    override fun accept(it: Pair<ResourceBookApi.ResourceBook, AccountApi.UserInfoResponse>) {
        val book = it.first
        val userInfo = it.second
        // Captured before any state field below is overwritten; LastPageDataConsumer compares the
        // new data against it.
        val current = LastPageData(
            state.ratio,
            state.loaded,
            state.banner,
            state.books,
            state.seriesBooks,
            InterestContentsApi.GetInterestContents(state.interested, state.isInterestChanged),
        )
        val adultVerification = userInfo.me.adultVerification

        state.resourceBook = book
        state.loaded = adultVerification.isVerified
        // true excludes adult titles, false shows none of the filters, null falls back to the app-wide option
        val convertedShowAdult: Boolean? = when {
            // Worked cases: an adults-only book gives false (NONE); an unverified, unexpired user
            // gives true (EXCLUDE_ADULT); a verified user or an expired verification gives null
            // (APP_ALL).
            book.adultsOnly -> false
            !adultVerification.isVerified && !adultVerification.isExpired -> true
            else -> null
        }
        // Stored as the enum's toString text; the recommendation request uppercases it with
        // Locale.ROOT, while the author query embeds it unchanged.
        state.adultOption =
            convertedShowAdult?.let { show ->
                if (show) LastPageHelper.AdultOption.EXCLUDE_ADULT else LastPageHelper.AdultOption.NONE
            }?.toString() ?: LastPageHelper.AdultOption.APP_ALL.toString()

        // A failed lookup falls back to UserRating(false, 0.0) rather than failing the zip.
        val ratingRequest = StoreLegacyApi.userRatingService.getUserRating(state.targetId)
            .onErrorReturn { StoreLegacyApi.UserRating(false, 0.0) }
            .flatMapMaybe(UserRatingExtractor)
        val recommendationRequest = RecommendationApi.recommendationService.getRecommendation(
            RecommendationApi.RecommendationRequest(
                RecommendationApi.RequestParams(
                    state.targetId,
                    state.adultOption.uppercase(
                        Locale.ROOT
                    )
                )
            )
        ).onErrorReturn { RecommendationApi.RecommendationResponse.EMPTY }.flatMapMaybe(RecommendationExtractor())
        val authors = requireNotNull(state.resourceBook).authors
        // Only authors with one of the five listed roles and a non-null authorId get a query,
        // ordered by rating and filtered by the stored adult option; author 42 gives
        // order=rating+and+author=42+and+adult_option= followed by that option.
        val authorBooks = authors
            .filter { it.role in listOf("author", "illustrator", "translator", "story_writer", "original_author") && it.authorId != null }
            .map {
                "order=rating+and+author=${it.authorId}+and+adult_option=${state.adultOption}"
            }
            .map {
                // Each author's failure becomes AuthorsResponse.EMPTY, so one bad author cannot
                // fail the whole list.
                AuthorsBooksApi.authorsBooksService.getAuthors(it)
                    .onErrorReturn { AuthorsBooksApi.AuthorsResponse.EMPTY }
                    .flatMapMaybe(AuthorBooksExtractor)
                    .toFlowable()
            }
        // concat subscribes to the author requests one after another in list order, and toList
        // gathers their lists; with no qualifying authors it emits an empty list.
        val moreAuthorBooks = Flowable.concat(authorBooks)
            .toList()
            .flatMapMaybe(OtherBooksFilter(book))
        val interestRequest = InterestContentsApi.interestContentsService.get(
            InterestContentsApi.GetRequest(InterestContentsApi.GetRequestParams(state.targetId))
        ).onErrorReturn { InterestContentsApi.GetResponse.ERROR }.flatMapMaybe(InterestStatusMapper())
        // zip waits for all four sources and hands their results, in this order, to
        // LastPageModelHolder, whose output is the LastPageData the consumer accepts.
        val lastPageData =
            Maybe.zip(
                ratingRequest,
                recommendationRequest,
                moreAuthorBooks,
                interestRequest,
                LastPageModelHolder(state),
            )
        lastPageData.observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(state.scopeProvider))
            .subscribe(
                LastPageDataConsumer(state, observer, current)
            )
    }
}
