// Stand-in for the offerwall SDK's brand list adapter (not served, nor are its row layouts; the
// app turns brand lists off): holds the rows the brand list fragment builds and shows each as one
// line of text. A tap on an ad row opens that ad, a tap on the footer goes back to the top.
package co.vellezo.offerwall.ui.base.brandlist

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.BrandItemType
import co.vellezo.offerwall.utils.setItemClickAction
import kotlinx.coroutines.CoroutineScope

internal class BrandListAdapter(
    val coroutineScope: CoroutineScope?,
    val onItemClick: ((Ad) -> Unit)?,
    val onClickSort: ((Ad.SortType) -> Unit)?,
    val onClickBackToTop: (() -> Unit)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<BrandItemType> = emptyList()

    val onAdClick: ((Ad) -> Unit)? get() = onItemClick

    fun setItems(items: List<BrandItemType>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getItem(position: Int): BrandItemType = items[position]

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType.type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context)
        val holder = object : RecyclerView.ViewHolder(view) {}
        when (viewType) {
            BrandItemType.ViewType.FeedType.type -> holder.setItemClickAction(BrandListAdapterOnCreateViewHolderClosure1x1(this))
            BrandItemType.ViewType.ListType.type -> holder.setItemClickAction(BrandListAdapterOnCreateViewHolderClosure2x1(this))
            BrandItemType.ViewType.BrandList.type -> holder.setItemClickAction(BrandListAdapterOnCreateViewHolderClosure3x1(this))
            BrandItemType.ViewType.Footer.type -> view.setOnClickListener { onClickBackToTop?.invoke() }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = when (val item = items[position]) {
            is BrandItemType.BrandBanner -> item.brandBannerEntity.title
            is BrandItemType.Toolbox -> item.rewards.toString()
            is BrandItemType.FeedType -> item.ad.title
            is BrandItemType.ListType -> item.ad.title
            is BrandItemType.BrandList -> item.ad.title
            BrandItemType.Footer, BrandItemType.Empty -> ""
        }
    }
}
