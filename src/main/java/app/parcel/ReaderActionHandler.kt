/*
 * Bundles several single-method callback interfaces into one object, each reading the target and
 * index given at construction. The PDF-related methods pass target and index straight to static
 * helpers. g looks up annotations at one page location of a BomViewer and forwards the results to
 * the emitter, while k picks, by kind, between a comic reader's annotation source and a scheduled
 * load. The subscribing branches give their subscription to setDisposable, tying it to the
 * emitter's lifetime. Only k reads kind; every other method ignores it.
 */
package app.parcel

import D7.BomCallback
import D7.EmitterCompleteAction
import D7.EmitterSuccessConsumer
import W2.ScheduledEmission
import android.view.View
import autodispose2.m_2
import autodispose2.o_2
import com.google.android.material.sidesheet.SideSheetBehavior
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.Fb_2
import com.pspdfkit.internal.ke
import com.pspdfkit.internal.lb_2
import com.pspdfkit.internal.v8_2
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.search.PdfSearchView
import com.pspdfkit.ui.search.PdfSearchViewLazy
import com.jalvinor.books.viewer.reader.bom.BomViewer
import com.jalvinor.books.viewer.reader.bom.EmitterForwarder
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import app.library.EmitterHook
import io.reactivex.rxjava3.core.A_2
import io.reactivex.rxjava3.core.C_2
import io.reactivex.rxjava3.core.k_2
import io.reactivex.rxjava3.core.l_2
import io.reactivex.rxjava3.core.n_2
import io.reactivex.rxjava3.internal.functions.d_2
import io.reactivex.rxjava3.internal.operators.maybe.s_2
import j9.ValueConsumer
import r0.ViewActionArguments
import r0.ViewActionCommand
import annotation.AnnotationLoader
import app.viewer.dispatch.CallbackAdapter

// Shared callback: each interface method acts on [target]; [kind] selects the branch in [k]
class ReaderActionHandler(val target: Any?, val index: Int, val kind: Int) :
    ViewActionCommand,
    C_2,
    Fb_2.c_2,
    ValueConsumer,
    v8_2.a_2,
    n_2 {
    /**
     * Each method casts target to the type its interface expects, so an instance built for one
     * interface throws a ClassCastException if used through another.
     */
    override fun apply_2(t: Any?): Any? {
        return lb_2.b(target as lb_2, index, t as ke)
    }

    override fun apply(t: Any?) {
        PdfSearchViewLazy.g(target as PdfDocument, index, t as PdfSearchView)
    }

    override fun a(t: DocumentView) {
        Fb_2.c(target as Fb_2, index, t)
    }

    override fun g(emitter: l_2) {
        val viewer = target as BomViewer
        // An index outside pageLocations throws before anything is subscribed.
        val location = viewer.pageLocations[index].toString()
        val callback = BomCallback(viewer, 6)
        val lookup = viewer.annotationManager.findByLocation(location, callback)
        val mapped = io.reactivex.rxjava3.internal.operators.maybe.n_2(lookup, 1)
        val hook = EmitterHook(emitter, 0)
        // The same empty action is shared by the wrapping operator and the final subscribe.
        val emptyAction = d_2.c
        emitter.setDisposable(
            s_2(
                mapped, d_2.d, hook, emptyAction
            ).c(EmitterForwarder(emitter), d_2.e, emptyAction)
        )
    }

    override fun k(emitter: A_2) {
        when (kind) {
            1 -> {
                val source = (target as ComicBookReaderActivity).findAnnotationSource()
                // Without a source, a shared fallback instance stands in, so the scoping and
                // subscribe below still run.
                val maybe: k_2 = if (source != null) {
                    source.observeAnnotations(index.toString(), source.cleanup)
                } else {
                    io.reactivex.rxjava3.internal.operators.maybe.e_2.a
                }
                val converter = autodispose2.b_2.a(o_2.I0)
                val scoped: m_2 = io.sentry.internal.debugmeta.c_2(7, converter, maybe)
                // Three callbacks are passed, each wrapping the same emitter.
                emitter.setDisposable(
                    scoped.c(EmitterSuccessConsumer(emitter, 0), CallbackAdapter(emitter, 3), EmitterCompleteAction(emitter, 0))
                )
            }

            else -> {
                val loader = target as AnnotationLoader
                // This branch schedules work instead of subscribing; the Disposable returned by
                // scheduleDirect is not kept, so it isn't registered with the emitter.
                loader.scheduler.scheduleDirect(ScheduledEmission(loader, index, emitter, 7))
            }
        }
    }

    override fun perform(view: View, arguments: ViewActionArguments?): Boolean {
        (target as SideSheetBehavior<*>).i(index)
        // Reports the action as handled whatever i(index) did.
        return true
    }
}
