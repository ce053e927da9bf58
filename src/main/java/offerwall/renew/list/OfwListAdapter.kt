/*
 * Builds the offer-wall list rows by view type. Type 0 is a header holding the tag list, the sort
 * spinner and the available-reward summary. loadingViewType is a footer with a cancel button.
 * Every other type is an ad row. The header's listeners feed tag, scroll and sort changes back to
 * the fragment's presenter, which reloads the ads. Row binding is left to the base adapter.
 */
package offerwall.renew.list

import com.jalvinor.books.viewer.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click.DispatchClickListener
import app.reader.ui.SpinnerClickListener
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter
import co.vellezo.offerwall.ui.renew.RenewListAdapter
import co.vellezo.offerwall.ui.renew.RenewViewHolder
import co.vellezo.offerwall.utils.RewardTypeRegistry

class OfwListAdapter(override val fragment: OfwListFragment) : RenewListAdapter(fragment) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ofw_appreciation_renew_header_view, parent, false)
            // tagListView is a field of the base adapter. It is reassigned each time a header is
            // created, so it points at the most recently created header.
            tagListView = view.findViewById(R.id.ofw_listview_custom_tag)
            tagListView?.setMIN_HORITONTAL_MARGIN(16)
            tagListView?.setMIN_VERTICAL_MARGIN(16)
            tagListView?.setBOTTOM_MARGIN(8)

            val spinner = view.findViewById<Spinner>(R.id.ofw_sort_spinner)
            val sortButton = view.findViewById<Button>(R.id.ofw_sort_button)

            // Hands the tag list its sticky wrapper view from the same header layout.
            tagListView?.setWrapper(view.findViewById(R.id.ofw_sticky_wrapper))
            tagListView?.addOnTagSelectedListener(TagSelectedListener(fragment))
            tagListView?.let {
                it.viewTreeObserver.addOnScrollChangedListener(ScrollOffsetListener(fragment, it, 0))
            }

            // Same total and format as AdItemViewHolder.bindTags, computed here so the header
            // shows a figure as soon as it is created. With no reward type, the layout's own text
            // stays until bindTags runs.
            val sortedAds = (fragment.presenter as DefaultOfwListPresenter).sortedAds
            val pointAccumulated = sortedAds?.filter {
                !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled()
            }?.sumOf { it.accumulableReward } ?: 0

            val rewardType = RewardTypeRegistry.getFirstRewardType()
            if (rewardType != null) {
                val str = if (rewardType.name == rewardType.unit) {
                    String.format("참여 가능 %,d${rewardType.unit}", pointAccumulated)
                } else {
                    String.format("참여 가능 ${rewardType.name} %,d${rewardType.unit}", pointAccumulated)
                }
                view.findViewById<TextView>(R.id.ofw_item_reward_text).text = str
            }

            // The sort button opens the spinner. Its own label is updated later by
            // SortSpinnerListener.
            sortButton?.setOnClickListener(
                    SpinnerClickListener(
                            spinner,
                            1
                    ))

            spinner?.let {
                // Spinner rows follow SortType declaration order. The listener maps a position
                // back through fromValue, and the initial selection uses sortType.value. For these
                // three to agree, each SortType's value must equal its index in values().
                val sortList = Ad.SortType.values().map {
                    it.parsedName
                }
                val adapter = ArrayAdapter(view.context, R.layout.ofw_sort_list_item_view, sortList)
                adapter.setDropDownViewResource(R.layout.ofw_sort_drop_down_view)
                spinner.adapter = adapter
                spinner.onItemSelectedListener = SortSpinnerListener(fragment, sortButton)
                // The listener is attached before this call, so the selection can reach
                // SortSpinnerListener. That listener then sets the same sort type, labels the
                // button and refreshes the ads.
                spinner.setSelection((fragment.presenter as DefaultOfwListPresenter).sortType.value)
            }


            // The header gets the AdItemViewHolder so its reward text is recomputed when tags are
            // rebound.
            AdItemViewHolder(fragment, view)
        } else if (viewType == loadingViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ofw_footer_loading_view, parent, false)

            view.findViewById<ImageButton>(R.id.ofw_loading_cancel_button)?.setOnClickListener(DispatchClickListener(fragment, 14))

            RenewViewHolder(view)
        } else {
            // Any view type other than 0 and loadingViewType is treated as an ad row.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ofw_clean_item_view, parent, false)
            HighlightBadgeViewHolder(fragment, view)
        }
        return viewHolder
    }
}
