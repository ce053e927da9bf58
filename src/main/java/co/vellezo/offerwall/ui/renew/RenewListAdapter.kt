/*
 * Builds the list of offers as one header row, one row per ad and one footer position.
 * onCreateViewHolder picks a holder by view type: 0 gives the header with its tag strip,
 * total-reward label and sort spinner, loadingViewType gives the loading row, and anything else
 * gives an ad row whose layout follows the list type. onBindViewHolder turns an adapter position
 * into an ad index by subtracting the header count. Tag and sort choices go to the fragment's
 * presenter through listeners that refresh the ads, and recycled ad holders cancel their jobs.
 */
package co.vellezo.offerwall.ui.renew

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click.DispatchClickListener
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ListType
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.base.list.DefaultOfwListAdapter
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter
import co.vellezo.offerwall.utils.RewardTypeRegistry
import com.braroto.oss.barista.tabs.ANTagListView
import offerwall.renew.list.ScrollOffsetListener

open class RenewListAdapter(
    override val fragment: RenewOfwListFragment,
) : DefaultOfwListAdapter(fragment) {
    /**
     * The header count is fixed at one, and headerCount returns the same value, so the base class
     * and onBindViewHolder use the same offset.
     */
    private val headerCount2: Int = 1
    final override val headerCount: Int
        get() = headerCount2
    final override val footerCount: Int
        get() = 1

    /**
     * Stays null until a header holder is created, and is replaced each time a new header holder
     * is created.
     */
    protected var tagListView: ANTagListView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 헤더
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.offerwall_item_header_renew, parent, false)

            tagListView = view.findViewById(R.id.tag_list_view)
            val sortSpinner: Spinner? = view.findViewById(R.id.sort_spinner)
            tagListView?.apply {
                setWrapper(view.findViewById(R.id.wrapper))
                // Selecting a tag stores its slug in the presenter and reloads the ads, through
                // RenewTagSelectListener.
                addOnTagSelectedListener(RenewTagSelectListener(fragment))
                viewTreeObserver.addOnScrollChangedListener(ScrollOffsetListener(fragment, this, 1))
            }

            // Adds up accumulableReward over ads that are not completed, have status NONE or
            // NORMAL, and have call-to-action enabled. For example, eligible rewards of 100 and 30
            // plus a completed 50 give 130. A null list gives null, which is shown as 0. The label
            // is set only when the header holder is created, not when it is bound.
            val totalReward = (fragment.presenter as DefaultOfwListPresenter).sortedAds?.filter {
                !it.isCompleted && run {
                    it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL
                } && it.isCallToActionEnabled()
            }?.sumOf {
                it.accumulableReward
            }
            RewardTypeRegistry.getFirstRewardType()?.let { config ->
                val prefix = if (config.unit == config.name) "" else "${config.name} "
                val format = prefix + "%,d" + config.unit
                val rewardString = String.format(format, totalReward ?: 0)
                view.findViewById<TextView>(R.id.reward_value).text = rewardString
            }

            sortSpinner?.apply {
                // Entries follow the order of SortType.values(). The listener and setSelection
                // both treat a spinner position as a SortType value, so each value must equal its
                // index in this list.
                val sortTypeArr = Ad.SortType.values().map { it.parsedName }
                adapter = ArrayAdapter(
                    view.context,
                    R.layout.offerwall_sort_selected_item_renew,
                    sortTypeArr
                ).apply {
                    setDropDownViewResource(R.layout.offerwall_sort_drop_down_item_spinner)
                }
                onItemSelectedListener = RenewSortSelectListener(fragment)
                setSelection((fragment.presenter as DefaultOfwListPresenter).sortType.value)
            }

            RenewTagViewHolder(fragment, view)
        } else if (viewType == loadingViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.offerwall_item_loading_renew, parent, false)
            val close = view.findViewById<ImageButton>(R.id.loading_close)
            close?.setOnClickListener(DispatchClickListener(fragment, 21))
            RenewViewHolder(view)
        } else {
            val view = run {
                val inflater = LayoutInflater.from(parent.context)
                // List uses the list layout and Feed uses the grid layout. Every other list type
                // falls back to the banner layout.
                when (VellezoInternal.webViewParams.listType) {
                    ListType.List -> inflater.inflate(R.layout.offerwall_item_renew, parent, false)
                    ListType.Feed -> {
                        inflater.inflate(R.layout.offerwall_item_grid_renew, parent, false)
                    }
                    else -> inflater.inflate(R.layout.offerwall_item_banner_renew, parent, false)
                }
            }
            if (VellezoInternal.webViewParams.listType == ListType.List) {
                AOListViewHolder(view, fragment.scope)
                    .apply {
                        itemView.setOnClickListener {
                            // The NO_POSITION check skips clicks on a holder that is no longer
                            // placed, and getOrNull skips positions with no ad, such as the
                            // footer.
                            adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                                ads?.getOrNull(position - headerCount)?.let { fragment.publishSubject.onNext(it) }
                            }
                        }
                    }
            } else {
                // 피드형, 배너형
                RenewItemViewHolder(fragment, view)
            }
        }
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position 0 is the header. With itemCount 5, positions 1 to 3 map to ads 0 to 2 and
        // position 4 is the footer, which is left unbound. A missing ad leaves the holder as it
        // was.
        if (position < headerCount2) {
            (holder as? RenewTagViewHolder)?.bindTags(placeholders)
        } else if (position < itemCount - footerCount) {
            val ad = ads?.getOrNull(position - headerCount2) ?: return

            if (holder is RenewItemViewHolder) {
                holder.bind(ad)
            } else if (holder is AOListViewHolder) {
                holder.bind(ad)
            }
        }
    }

    /**
     * Cancelling the holder's job stops work started for its previous ad before the holder is used
     * for another position.
     */
    final override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is RenewItemViewHolder) {
            holder.job?.cancel()
        }
        if (holder is AOListViewHolder) {
            holder.job?.cancel()
        }
    }
}
