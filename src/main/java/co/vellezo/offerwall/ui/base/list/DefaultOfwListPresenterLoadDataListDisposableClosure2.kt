/*
 * Handles a list-load failure by reading its message; nothing else changes.
 */
package co.vellezo.offerwall.ui.base.list

internal object DefaultOfwListPresenterLoadDataListDisposableClosure2 : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.message
    }
}
