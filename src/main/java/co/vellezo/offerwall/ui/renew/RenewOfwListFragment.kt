/*
 * List fragment for the renew offer wall that installs a RenewListAdapter on the ad list and owns
 * a main-thread coroutine scope for its rows. The scope is rebuilt in onAttach, its children are
 * cancelled in onStop, and the job itself is cancelled in onDestroy. A divider decoration is added
 * only for the List type and is removed with the view.
 */
package co.vellezo.offerwall.ui.renew

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ListType
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

open class RenewOfwListFragment : DefaultOfwListFragment() {
    /**
     * Built lazily because it needs a context, so it must first be touched while the fragment is
     * attached.
     */
    private val listTypeDecoration by lazy {
        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            requireContext().getDrawable(2131230865)?.run {
                setDrawable(this)
            }
        }
    }

    @JvmField
    var scopeJob: Job? = null

    @JvmField
    var scope: CoroutineScope? = null


    final override fun onAttach(context: Context) {
        super.onAttach(context)

        scopeJob = null
        scope = null

        // A fresh job on each attach, since onDestroy leaves the previous one cancelled and
        // unusable.
        val job = Job()
        scopeJob = job
        scope = CoroutineScope(Dispatchers.Main + job)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            adListView = it.findViewById(R.id.offerwall_ad_list_view)
            adapter = RenewListAdapter(this@RenewOfwListFragment)
            adListView.adapter = adapter
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        scopeJob?.cancel(null)
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the add in onViewCreated, because the same lazy instance is reused by the
        // next view.
        adListView.removeItemDecoration(listTypeDecoration)
    }

    final override fun onStop() {
        super.onStop()
        // Only the children are cancelled, so the same scope can launch again after a restart.
        scopeJob?.let { it.cancelChildren() }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (VellezoInternal.webViewParams.listType == ListType.List) {
            adListView.addItemDecoration(listTypeDecoration)
        }
    }
}
