/*
 * Resolves an EpubLocation to a book-wide page index through a bus round trip. An instance built
 * with a location acts as the source. On subscription it creates a second instance that holds the
 * emitter and subscribes it to NodePageResultEvent on the main scheduler. It then posts a
 * NodePageRequestEvent for the location's top node. The second instance turns the reply into a
 * page index. Subscribing before posting puts the listener in place before the request goes out.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.NodePageRequestEvent
import com.jalvinor.books.viewer.reader.NodePageResultEvent
import functions.Consumer
import io.reactivex.rxjava3.core.A_2
import io.reactivex.rxjava3.core.C_2
import io.reactivex.rxjava3.core.e_2
import schedulers.UiSchedulers

class PageIndexResolver : C_2, Consumer<NodePageResultEvent> {
    @JvmField
    val pager: EpubPageManager

    @JvmField
    val fallbackPage: Int

    // Either the requested EpubLocation or the emitter awaiting the result
    @JvmField
    val target: Any

    constructor(pager: EpubPageManager, fallbackPage: Int, location: EpubLocation) {
        this.pager = pager
        this.fallbackPage = fallbackPage
        this.target = location
    }

    constructor(pager: EpubPageManager, emitter: A_2, fallbackPage: Int) {
        this.pager = pager
        this.target = emitter
        this.fallbackPage = fallbackPage
    }

    override fun k(emitter: A_2) {
        val events = RxBus.observe(0, 6, NodePageResultEvent::class.java).p(UiSchedulers.main())
        val converter = autodispose2.b_2.a(autodispose2.o_2.I0)
        val resolver = PageIndexResolver(pager, emitter, fallbackPage)

        emitter.setDisposable(
            autodispose2.e_2(events, converter.scope as e_2<*>).b(resolver)
        )

        RxBus.post(
            NodePageRequestEvent(
                (target as EpubLocation).topNodeLocation
            )
        )
    }
    override fun accept(event: NodePageResultEvent) {
        // A reply page of -1 emits fallbackPage instead of a computed index.
        if (event.page != -1) {
            var pageIndex = event.page

            // The reply is relative to the current spine, so pageOffsets[spineIndex - 1] is added.
            // For example, spine 2 with pageOffsets[1] = 30 and reply 4 gives 34, which is then
            // capped at getPageCount() - 1. Spine 0 needs no offset.
            if (pager.getSpineIndex() > 0) {
                pageIndex += pager.pageOffsets[pager.getSpineIndex() - 1]
            }
            (target as A_2).onSuccess(
                kotlin.math.min(
                    a = pageIndex,
                    b = pager.getPageCount() - 1
                )
            )
        } else {
            (target as A_2).onSuccess(fallbackPage)
        }
    }
}
