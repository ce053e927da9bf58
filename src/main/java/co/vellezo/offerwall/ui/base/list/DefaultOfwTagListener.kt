/*
 * Reacts to tag selection by storing the chosen tag's slug in the presenter and re-filtering the
 * ads; reselecting or unselecting a tag does nothing.
 */
package co.vellezo.offerwall.ui.base.list

import com.braroto.oss.barista.tabs.ANTagItem
import com.braroto.oss.barista.tabs.ANTagListView

internal class DefaultOfwTagListener(val fragment: DefaultOfwListFragment) :
    ANTagListView.OnANTagSelectedListener {
    override fun onTagReselected(tab: ANTagItem) {
        // do nothing
    }

    override fun onTagSelected(tab: ANTagItem) {
        // The slug is stored before the refresh so that refreshAds filters by the new tag.
        fragment.presenter.tagSlug = tab.slug
        fragment.presenter.refreshAds()
    }

    override fun onTagUnselected(tab: ANTagItem) {
        // do nothing
    }
}
