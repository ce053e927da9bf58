/*
 * Identity mapper wrapping a UserRating, including the error fallback, in a Maybe for
 * LastPageLoader's zip.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.StoreLegacyApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function

object UserRatingExtractor :
    Function<StoreLegacyApi.UserRating, Maybe<StoreLegacyApi.UserRating>> {
    override fun apply(t: StoreLegacyApi.UserRating): Maybe<StoreLegacyApi.UserRating> = Maybe.just(t)

}
