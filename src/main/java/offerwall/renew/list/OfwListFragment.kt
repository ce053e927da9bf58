/*
 * Swaps the base fragment's list adapter for an OfwListAdapter, storing the same instance in both
 * adListView and the adapter field.
 */
package offerwall.renew.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.vellezo.offerwall.ui.renew.RenewOfwListFragment

class OfwListFragment : RenewOfwListFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val originView = super.onCreateView(inflater, container, savedInstanceState)
        adListView.adapter = OfwListAdapter(this).also { adapter = it }
        return originView
    }
}
