/*
 * Looks up the highlight at one page position and relays the result to the emitter. The position
 * is encoded as an EpubLocation string built from the spine index and the page's fraction of that
 * spine. That string is passed with a HighlightPageMapper to findHighlight, and the resulting
 * chain is set as the emitter's disposable, so disposing downstream cancels the lookup.
 */
package com.jalvinor.books.viewer.reader.epub

import callbacks.EmitterCallback
import com.jalvinor.books.viewer.reader.bom.MaybeEmitterConsumer
import io.reactivex.rxjava3.core.l_2
import io.reactivex.rxjava3.core.n_2
import io.reactivex.rxjava3.internal.functions.d_2

class EpubLocationSource(
    @JvmField val pager: EpubPageManager,
    @JvmField val spineIndex: Int,
    @JvmField val pageCount: Int,
    @JvmField val pageInSpine: Int
) : n_2 {
    override fun g(emitter: l_2) {
        val highlights = pager.highlights

        val location = EpubLocation(
            spineIndex,
            pageInSpine.toFloat() / pageCount
        ).toString()
        val queryHighlights = highlights.findHighlight(
            location,
            HighlightPageMapper(highlights, pageCount)
        )
        val source = io.reactivex.rxjava3.internal.operators.maybe.n_2(queryHighlights, 1)
        val callback = EmitterCallback(emitter, 0)
        emitter.setDisposable(
            io.reactivex.rxjava3.internal.operators.maybe.s_2(source, d_2.d, callback, d_2.c)
                .c(MaybeEmitterConsumer(emitter), d_2.e, d_2.c)
        )
    }
}
