package co.vellezo.offerwall.ui.base.brandlist

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.data.Ad

/**
 * onSelect receives the sort type chosen in the toolbox; the tag list, sort button and reward
 * label resolve lazily.
 */
internal class ToolboxViewHolder(
    val onSelect: (Ad.SortType) -> Unit,
    view: View
) : RecyclerView.ViewHolder(view) {
    val tagListView by lazy(ToolboxViewHolderTagListViewClosure2(view))
    val sortButton by lazy(ToolboxViewHolderSortButtonClosure2(view))
    val rewardLabel by lazy(ToolboxViewHolderRewardLabelClosure2(view))
}
