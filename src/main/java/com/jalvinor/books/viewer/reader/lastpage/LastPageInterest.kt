/*
 * Holds the last-page state of one book and sends the user's interest, new-book notification and
 * rating changes to the store. Each change runs as an Rx chain whose result is observed on the
 * main thread and bound to scopeProvider's lifecycle by AutoDispose. The result then goes to a
 * consumer that updates this object's fields and calls the caller's completion. Interest changes
 * need resourceBook to be set first, because their target id is derived from it. isInterestChanged
 * is written by both the interest path and the notification path.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.reader.activity.LastPageHelper
import autodispose2.AutoDispose
import com.jalvinor.books.viewer.api.InterestContentsApi
import com.jalvinor.books.viewer.api.InterestContentsApi.AddRequest
import com.jalvinor.books.viewer.api.InterestContentsApi.AddRequestParams
import com.jalvinor.books.viewer.api.InterestContentsApi.AddResponse
import com.jalvinor.books.viewer.api.InterestContentsApi.DeleteRequest
import com.jalvinor.books.viewer.api.InterestContentsApi.DeleteRequestParams
import com.jalvinor.books.viewer.api.InterestContentsApi.DeleteResponse
import com.jalvinor.books.viewer.api.InterestContentsApi.ModifyInterestContents
import com.jalvinor.books.viewer.api.RecommendationApi
import com.jalvinor.books.viewer.api.RecommendationApi.Banner
import com.jalvinor.books.viewer.api.ResourceBookApi.ResourceBook
import com.jalvinor.books.viewer.common.library.models.Book
import android.app.Activity
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.NotificationApi
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.common.AuthManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import lifecycle.LifecycleProvider

class LastPageInterest(book: Book, val scopeProvider: LifecycleProvider) {
    val bookId = book.bookId
    /**
     * Falls back to bookId when the book has no series.
     */
    val targetId = book.seriesId ?: book.bookId
    @JvmField
    var resourceBook: ResourceBook? = null
    val isLocal = book.isLocal
    @JvmField
    var adultOption = LastPageHelper.AdultOption.EXCLUDE_ADULT.toString()
    /**
     * Stays null until it is set elsewhere or by a successful updateRating.
     */
    var ratio: Double? = null
    var loaded: Boolean = false
    var banner: Banner? = null
    var books: List<RecommendationApi.RecommendationSection>? = null
    var seriesBooks: List<ResourceBook>? = null
    var interested: Boolean = false
    var isInterestChanged: Boolean = false

    /** Whether the last page's data (rating, recommendations, interest) has been loaded. */
    @set:JvmName("setIsLoaded")
    var isLoaded: Boolean = false

    /** What the book's store entry is looked up by. */
    val booksQuery: String get() = bookId

    /** Loads the last page's data; emits whether it differs from what was there before. */
    fun load(): Single<Boolean> = Single.create { emitter -> LastPageLoadTrigger(this, emitter).run() }

    // Series id for series books, otherwise the book id itself
    val effectiveTargetId: String
        get() {
            // Throws IllegalArgumentException when resourceBook is unset; updateInterest checks
            // for that before getSingle reads this.
            val endResource = requireNotNull(resourceBook)

            // Example: a volume with isUseSeries true and isSingleBook false targets targetId. A
            // single book, or one not using series, targets bookId.
            return if (endResource.isUseSeries && !endResource.isSingleBook) {
                targetId
            } else {
                bookId
            }
        }

    /**
     * Completion gets true and the server message only after a successful response. A missing
     * resourceBook or an error reaching subscribe gives false and null.
     */
    fun updateInterest(completion: (success: Boolean, message: String?) -> Unit, adding: Boolean) {
        // Returns early without a request, since effectiveTargetId would throw here.
        if (resourceBook == null) {
            completion(false, null)
            return
        }

        // AutoDispose stops delivery once the scope's lifecycle ends, so completion is not called
        // after that.
        getSingle(adding)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(InterestContentsObserver(this, adding, completion)) { completion(false, null) }
    }

    /** The series (or the book) the last page's store actions are about. */
    val targetSeriesId: String get() = targetId

    /** Adds the book (or its series) to the user's interests; a signed-out user is sent to sign in. */
    fun addInterest(activity: Activity, completion: (success: Boolean, message: String?) -> Unit) {
        // A signed-out user gets the login screen and no request, and completion is not called.
        if (!AuthManager.isLoggedIn()) {
            RidibooksApp.instance.startLoginActivity(activity)
            return
        }
        updateInterest(completion, true)
    }

    /**
     * Unlike addInterest, this path has no login check.
     */
    fun removeInterest(activity: Activity, completion: (success: Boolean, message: String?) -> Unit) =
        updateInterest(completion, false)

    /**
     * Turns the new-book notification of the interest on or off (its state is kept in
     * isInterestChanged, as the loader stores it).
     */
    fun toggleNotification(activity: Activity, completion: (success: Boolean, message: String?) -> Unit) {
        // The new state is the opposite of isInterestChanged, so after a successful add of
        // interest, which sets it true, the next toggle turns the notification off.
        val turnOn = !isInterestChanged
        // A request error becomes an empty response, so it reaches the observer as an unsuccessful
        // result rather than reaching the error handler.
        NotificationApi.notificationService
            .modify(NotificationApi.ModifyRequest(NotificationApi.ModifyRequestParams(targetId, turnOn)))
            .onErrorReturn { NotificationApi.ModifyResponse.EMPTY }
            .flatMapMaybe(ModifyNotificationMapper())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(ModifyNotificationObserver(this, turnOn, completion)) { completion(false, null) }
    }

    /** Sends the user's rating of the book; 0 takes the rating back. */
    fun updateRating(activity: Activity, rating: Int, completion: (success: Boolean, message: String?) -> Unit) {
        val service = StoreLegacyApi.userRatingService
        val request = if (rating == 0) service.unregisterRating(targetId) else service.registerRating(targetId, rating)
        // On success ratio holds the rating as a double, for example 4 becomes 4.0. On failure
        // ratio is kept.
        request.observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ response ->
                if (response.isSuccess) ratio = rating.toDouble()
                completion(response.isSuccess, response.message)
            }, { completion(false, null) })
    }

    private fun getSingle(adding: Boolean): Maybe<ModifyInterestContents> {
        return if (adding) {
            // Both branches replace request errors with a response holding null data, leaving the
            // mapper to decide what the observer receives.
            InterestContentsApi.interestContentsService.add(AddRequest(AddRequestParams(effectiveTargetId)))
                .onErrorReturn { AddResponse(null) }
                .flatMapMaybe(AddInterestBookMapper())
        } else {
            InterestContentsApi.interestContentsService.delete(
                DeleteRequest(
                    DeleteRequestParams(listOf(effectiveTargetId), "INCLUDE", listOf()),
            ))
            .onErrorReturn { DeleteResponse(null) }
            .flatMapMaybe(RemoveInterestBookMapper())
        }
    }
}
