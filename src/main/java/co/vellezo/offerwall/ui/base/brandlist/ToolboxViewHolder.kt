package co.vellezo.offerwall.ui.base.brandlist

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * onSelect receives a string chosen in the toolbox; the tag list, sort button and reward label
 * resolve lazily.
 */
internal class ToolboxViewHolder(
    val onSelect: (String) -> Unit,
    view: View
) : RecyclerView.ViewHolder(view) {
    val tagListView by lazy(ToolboxViewHolderTagListViewClosure2(view))
    val sortButton by lazy(ToolboxViewHolderSortButtonClosure2(view))
    val rewardLabel by lazy(ToolboxViewHolderRewardLabelClosure2(view))
}
