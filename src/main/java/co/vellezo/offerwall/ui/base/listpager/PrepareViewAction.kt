/*
 * Zero-argument callback that asks the fragment's list pager presenter to show its popups.
 */
package co.vellezo.offerwall.ui.base.listpager

internal class PrepareViewAction(
    private val fragment: DefaultOfwListPagerFragment,
) : Function0<Unit> {
    override operator fun invoke() {
        (fragment.presenter as DefaultOfwListPagerPresenter).showPopups()
    }
}
