/*
 * Bundles small reactive helpers, with the predicate chosen by kind. The BiFunction ORs two
 * Boolean values, and the error consumer discards every throwable. Kind 1 passes highlight-color
 * events with a non-null valid annotation; every other kind passes highlight events whose
 * highlight is valid. The companion holds shared instances for kinds 0 to 3.
 */
package com.jalvinor.books.viewer.reader.activity

import com.jalvinor.books.viewer.reader.HighlightColorEvent
import com.jalvinor.books.viewer.reader.HighlightEvent
import com.jalvinor.books.viewer.reader.annotations.models.Annotation

class ReaderPredicates(private val kind: Int)
  : io.reactivex.rxjava3.functions.Consumer<Throwable>,
  io.reactivex.rxjava3.functions.Predicate<Any>,
  io.reactivex.rxjava3.functions.BiFunction<Any, Any, Any> {

  override fun apply(t1: Any, t2: Any): Any {
    val first = t1 as Boolean
    val second = t2 as Boolean
    return first || second
  }

  // errors are ignored
  override fun accept(it: Throwable) {}

  override fun test(it: Any): Boolean {
    return when (kind) {
      1 -> ((it as HighlightColorEvent).payload as Annotation?).let { it != null && it.isValid }
      else -> (it as HighlightEvent).highlight.let { it.isValid }
    }
  }

  companion object {
    val ZERO_KIND = ReaderPredicates(0)
    val ONE_KIND = ReaderPredicates(1)
    val TWO_KIND = ReaderPredicates(2)
    val THREE_KIND = ReaderPredicates(3)
  }
}
