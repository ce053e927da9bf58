/*
 * Stores the selected tag's slug as the presenter's tag filter and reloads the ads; reselecting or
 * unselecting a tag does nothing.
 */
package co.vellezo.offerwall.ui.renew

import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter
import com.braroto.oss.barista.tabs.ANTagItem
import com.braroto.oss.barista.tabs.ANTagListView

class RenewTagSelectListener(
    private val fragment: RenewOfwListFragment
) : ANTagListView.OnANTagSelectedListener {
    override fun onTagSelected(tab: ANTagItem) {
        (fragment.presenter as DefaultOfwListPresenter).tagSlug = tab.slug
        (fragment.presenter as DefaultOfwListPresenter).refreshAds()
    }

    override fun onTagReselected(tab: ANTagItem) {
        // Noop
    }

    override fun onTagUnselected(tab: ANTagItem) {
        // Noop
    }
}
