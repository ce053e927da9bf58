/*
 * Accepts a Throwable and does nothing, so any failure passed here is discarded.
 */
package co.vellezo.offerwall.ui.base.listpager

internal object ImpressionErrorObserver : Function1<Throwable, Unit> {
    override operator fun invoke(e: Throwable) = Unit
}
