/*
 * Runs one of two deferred jobs, chosen by which constructor built it. The fields a to e are
 * shared by both, so their types depend on [a].
 */
package com.pspdfkit.ui

import autodispose2.AutoDispose
import autodispose2.CompletableSubscribeProxy
import autodispose2.ScopeProvider

import com.google.firebase.messaging.u_2
import com.pspdfkit.annotations.Annotation
import com.jalvinor.books.viewer.main.fragment.LibraryShelvesSnackAction
import com.jalvinor.books.viewer.main.viewModel.LibraryApiBooksViewModel

import functions.BackgroundTask

import io.reactivex.rxjava3.core.Completable

import schedulers.UiSchedulers

class h_2 : BackgroundTask {
    /**
     * 0 from the PdfFragment constructor, 1 from the library one; run() casts c, d and e by it.
     */
    @JvmField
    val a: Int
    @JvmField
    val c: Any?
    @JvmField
    val d: Any?
    @JvmField
    val b: Boolean
    @JvmField
    val e: Any?

    constructor(
        parentFragment: PdfFragment,
        annotation: Annotation,
        flag: Boolean,
        runnable: Runnable
    ) {
        this.a = 0
        this.c = parentFragment
        this.d = annotation
        this.b = flag
        this.e = runnable
    }

    constructor(flag: Boolean, volumeIds: List<String>, stack: LibraryShelvesSnackAction, viewModel: LibraryApiBooksViewModel) {
        this.a = 1
        this.b = flag
        this.c = volumeIds
        this.d = stack
        this.e = viewModel
    }

    override fun run() {
        when (a) {
            0 -> {
                PdfFragment.t0(c as PdfFragment, d as Annotation, b, e as Runnable)
            }
            else -> {
                // With no subscribeOn, the action runs on the thread calling run(). Only
                // completion moves to the main thread, invoking the snack action before reloading
                // books. UNBOUND ties the subscription to no lifecycle.
                @Suppress("UNCHECKED_CAST")
                val source = Completable.fromAction(u_2(b, c as List<String>))
                    .observeOn(UiSchedulers.main())
                val provider: ScopeProvider = ScopeProvider.UNBOUND
                val proxy: CompletableSubscribeProxy = source.to(AutoDispose.autoDisposable<Any>(provider))
                proxy.subscribe {
                    (d as LibraryShelvesSnackAction).invoke()
                    (e as LibraryApiBooksViewModel).reloadBooks()
                }
            }
        }
    }
}
