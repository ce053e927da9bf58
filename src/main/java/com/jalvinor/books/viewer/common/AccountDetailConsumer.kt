/*
 * Maps an account detail to a gender and birth year for the callback, then completes the subject
 * that waits on the fetch.
 */
package com.jalvinor.books.viewer.common

import co.vellezo.offerwall.Gender

import com.jalvinor.books.viewer.api.StoreLegacyApi

import functions.ValueConsumer

import io.reactivex.rxjava3.subjects.CompletableSubject

class AccountDetailConsumer(
    val onResult: (Gender?, String?) -> Unit,
    val subject: CompletableSubject
) : ValueConsumer<Any?> {
    override fun accept(value: Any?) {
        val detail = value as StoreLegacyApi.AccountDetail

        onResult(
            detail.gender.let {
                // Only "M" and "F" map to a gender; any other code gives null.
                when (it) {
                    "M" -> Gender.MALE
                    "F" -> Gender.FEMALE
                    else -> null
                }
            },
            detail.birthYear
        )

        subject.onComplete()
    }
}
