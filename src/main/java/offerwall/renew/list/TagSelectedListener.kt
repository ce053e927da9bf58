/*
 * Stores the selected tag's slug on the presenter and reloads the ads. Unselect and reselect do
 * nothing, so tapping the current tag does not reload.
 */
package offerwall.renew.list

import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter
import com.braroto.oss.barista.tabs.ANTagItem
import com.braroto.oss.barista.tabs.ANTagListView

class TagSelectedListener(private val fragment: OfwListFragment) : ANTagListView.OnANTagSelectedListener {
    override fun onTagUnselected(tagItem: ANTagItem) {
    }

    override fun onTagReselected(tagItem: ANTagItem) {
    }

    override fun onTagSelected(tabItem: ANTagItem) {
        val slug = tabItem.slug
        val presenter = fragment.presenter as DefaultOfwListPresenter
        presenter.tagSlug = slug
        presenter.refreshAds()
    }
}
