package com.jalvinor.books.viewer

import com.reactnativecommunity.asyncstorage.next.f
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reads the "ONEPUN_STATE" entry on the IO dispatcher and emits the first result; a read that
 * throws never reaches the emitter, so the Single would not complete.
 */
class StorageItemSource : SingleOnSubscribe<Any> {
    override fun subscribe(emitter: SingleEmitter<Any>) {
        CoroutineScope(Dispatchers.IO).launch {
            val value =
                f
                    .b(ViewerUtils.getInstance())
                    .a
                    .a(listOf("ONEPUN_STATE"))[0]
            // A Single cannot carry null: a missing entry comes out as an empty text.
            emitter.onSuccess(value ?: "")
        }
    }

}
