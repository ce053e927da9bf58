/*
 * Emits a newly created, empty Book to each subscriber when it subscribes.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.core.MaybeEmitter as m_2
import io.reactivex.rxjava3.core.MaybeOnSubscribe as o_2

class EmptyBookSingle : o_2<Book> {
	override fun subscribe(it: m_2<Book>) {
		it.onSuccess(Book())
	}
}
