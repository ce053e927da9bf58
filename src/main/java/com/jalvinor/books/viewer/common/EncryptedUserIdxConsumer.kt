/*
 * Passes the encrypted user index from a fetched response to the callback, then completes the
 * subject that signals the fetch has finished.
 */
package com.jalvinor.books.viewer.common

import com.jalvinor.books.viewer.api.StoreLegacyApi

import functions.ValueConsumer

import io.reactivex.rxjava3.subjects.CompletableSubject

class EncryptedUserIdxConsumer(
    val onResult: (String?) -> Unit,
    val subject: CompletableSubject
) : ValueConsumer<Any?> {
    override fun accept(value: Any?) {
        val idx = value as StoreLegacyApi.EncryptedUserIdx
        onResult(idx.encryptedUserIdx)
        subject.onComplete()
    }
}
