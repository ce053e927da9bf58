/*
 * Handles a sort choice. It converts the spinner position to a SortType, stores it on the
 * presenter, copies its name onto the sort button and reloads.
 */
package offerwall.renew.list

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter

class SortSpinnerListener(private val fragment: OfwListFragment, private val sortButton: Button?) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val presenter = fragment.presenter as DefaultOfwListPresenter
        presenter.sortType = Ad.SortType.fromValue(position)
        sortButton?.text = Ad.SortType.fromValue(position).parsedName
        // The reload runs after sortType is assigned, so it uses the new order.
        presenter.refreshAds()
    }

    /**
     * Nothing selected leaves the current sort unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
