/*
 * Callback that takes a Unit and performs no action at all.
 */
package co.vellezo.offerwall.ui.base.listpager

internal object ImpressionSuccessObserver : Function1<Unit, Unit> {
    override operator fun invoke(unit: Unit) = Unit
}
