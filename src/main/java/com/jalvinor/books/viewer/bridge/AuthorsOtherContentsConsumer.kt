/*
 * Turns an AuthorsWithAdultOption value into an "authorsOtherContentsRequest" event sent through
 * the screen manager's context. It then removes that same value as a sticky event from RxBus.
 */
package com.jalvinor.books.viewer.bridge

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.util.emitMap
import com.jalvinor.books.viewer.bridge.util.pairsToWritableMap
import com.jalvinor.books.viewer.main.AuthorsWithAdultOption
import functions.ValueConsumer

class AuthorsOtherContentsConsumer(private val screenManager:RNScreenManagerModule) : ValueConsumer<Any?> {
  override fun accept(o: Any?) {
    // This cast throws for null or for any other type.
    val info = o as AuthorsWithAdultOption
    // Authors without an authorId are skipped. A missing role is sent as an empty string, and the
    // id is sent as an Int.
    val authorsOtherContents = info.authors.mapNotNull {
      it.authorId?.let { authorId ->
        mapOf("authorId" to authorId.toInt(), "name" to it.name, "role" to (it.role ?: ""))
      }
    }
    screenManager.context.emitMap(
      "authorsOtherContentsRequest",
      pairsToWritableMap(
        "authors" to authorsOtherContents,
        "adultOption" to info.adultOption,
      ),
    )

    RxBus.removeSticky(info)
  }
}
