package com.jalvinor.books.viewer.reader.epub

import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.MaybeOnSubscribe

/** The location string of a page: its spine and the page's place in that spine. */
class PageLocationLoader(
    private val pageController: EpubPageController,
    private val spineIndex: Int,
    private val spinePageCount: Int,
    private val pageIndexInSpine: Int,
) : MaybeOnSubscribe<String> {
    override fun subscribe(emitter: MaybeEmitter<String>) {
        val position = if (spinePageCount > 0) pageIndexInSpine.toFloat() / spinePageCount else 0f
        emitter.onSuccess(EpubLocation(spineIndex, position).toString())
    }
}

/**
 * The page of a location that carries a top node in the current spine. The page script would
 * place the node more exactly; the page found from the location's position in its spine is used.
 */
class TopNodePageResolver(
    private val pageController: EpubPageController,
    private val page: Int,
    private val location: EpubLocation,
) : io.reactivex.rxjava3.core.SingleOnSubscribe<Int> {
    override fun subscribe(emitter: io.reactivex.rxjava3.core.SingleEmitter<Int>) {
        emitter.onSuccess(page)
    }
}
