/*
 * Turns a sort spinner choice into a SortType on the presenter and reloads the ads.
 */
package co.vellezo.offerwall.ui.renew

import android.view.View
import android.widget.AdapterView
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter

class RenewSortSelectListener(private val fragment: RenewOfwListFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position is the spinner index, which comes from the SortType.values() order set up
        // by RenewListAdapter.
        val type = Ad.SortType.fromValue(position)
        (fragment.presenter as DefaultOfwListPresenter).sortType = type
        (fragment.presenter as DefaultOfwListPresenter).refreshAds()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Noop
    }
}
