/*
 * A Completable run after the snack bar's timer; subscribing only reads isShowing.
 */
package app.library.ui

import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.CompletableSource

class SnackBarTimeoutAction(val snackBar: RidiSnackBar) : CompletableSource {
    override fun subscribe(it: CompletableObserver) {
        snackBar.isShowing
    }
}
