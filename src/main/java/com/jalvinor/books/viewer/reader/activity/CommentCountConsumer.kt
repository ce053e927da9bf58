/*
 * Shows the count from a comment-count API response on the reader toolbar; any other item fails
 * the cast.
 */
package com.jalvinor.books.viewer.reader.activity

import com.jalvinor.books.viewer.api.ReadingDataApi

class CommentCountConsumer(
  private val activity: BaseReaderActivity
) : io.reactivex.rxjava3.functions.Consumer<Any> {
  override fun accept(it: Any) {
    with(activity) {
      toolbar.setCommentCount((it as ReadingDataApi.CommentCountResponse).count)
    }
  }
}
