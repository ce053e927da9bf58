/*
 * Reacts to a change in the sort dropdown by updating the presenter's sort order and re-filtering
 * the ads.
 */
package co.vellezo.offerwall.ui.base.list

import android.view.View
import android.widget.AdapterView
import co.vellezo.offerwall.data.Ad

internal class DefaultOfwSortListener(val fragment: DefaultOfwListFragment) :
    AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(adapterView: AdapterView<*>?) {
        // do nothing
    }

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner position maps directly to a sort type, so the spinner's entry order must
        // match fromValue.
        fragment.presenter.sortType = Ad.SortType.fromValue(position)
        fragment.presenter.refreshAds()
    }
}
