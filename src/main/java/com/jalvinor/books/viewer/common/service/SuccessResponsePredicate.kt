/*
 * Lets an Rx chain keep only SimpleResponse values whose isSuccess is true, as the push-device
 * registration does.
 */
package com.jalvinor.books.viewer.common.service

import com.jalvinor.books.viewer.api.response.SimpleResponse
import io.reactivex.rxjava3.functions.Predicate

internal object SuccessResponsePredicate : Predicate<SimpleResponse> {
    override fun test(simpleResponse: SimpleResponse): Boolean {
        return simpleResponse.isSuccess
    }
}
