/*
 * Stores the fetched terms agreement as FreeChargingStation's refresh flag, passes the same value
 * to the callback, then completes the subject.
 */
package com.jalvinor.books.viewer.common

import com.jalvinor.books.viewer.api.StoreLegacyApi

import functions.ValueConsumer

import io.reactivex.rxjava3.subjects.CompletableSubject

class TermsAgreeConsumer(
    val onResult: (Boolean?) -> Unit,
    val subject: CompletableSubject
) : ValueConsumer<Any?> {
    override fun accept(value: Any?) {
        val result = value as StoreLegacyApi.TermsAgree
        FreeChargingStation.needsRefresh = result.isAgree
        onResult(result.isAgree)

        subject.onComplete()
    }
}
