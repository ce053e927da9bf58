/*
 * Feeds banner pages to a RecyclerView as an endlessly repeating carousel once there are two or
 * more banners. getItem folds any adapter position back onto the real list, and item ids, view
 * types and binding all go through it. Each banner subtype has its own holder and layout; a click
 * on either holder goes through the same click closure. setItems replaces the whole list and
 * triggers a full rebind.
 */
package co.vellezo.offerwall.ui.base.list

import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.BannerEntity
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.setItemClickAction

internal class BannerAdapter(
    val bannerClickListener: (banner: BannerEntity, position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are the real banners; adapter positions are mapped onto this list rather than indexing
     * it directly.
     */
    val items = arrayListOf<BannerEntity>()

    init {
        // Ids come from getItemId, which reads the id of the banner a position wraps onto.
        setHasStableIds(true)
    }

    /**
     * Example: with 3 banners the count is Integer.MAX_VALUE; with 1 banner it is 1, so there is
     * no looping; with 0 banners it is 0, and getItem is never reached.
     */
    override fun getItemCount(): Int {
        // 아이템이 2개 이상일 경우, 아이템을 무한으로 반복한다.
        // 4개 일때, 0, 1, 2, 3 아이템이 있을 때
        // 0, 1, 2, 3, 0, 1, 2, 3, .... 이렇게 아이템 선언한다.
        // 0 부터 position % itemCount 에 해당하는 아이템을 선언한다.
        return if (items.size > 1) Integer.MAX_VALUE else items.size
    }

    override fun getItemId(position: Int): Long = getItem(position).id.toLong()
    /**
     * The when has no else branch, so it must cover every BannerEntity subtype; the ordinal
     * becomes the view type that onCreateViewHolder switches on.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).let {
        when (it) {
            is BannerEntity.Ad -> BannerType.AD.ordinal
            is BannerEntity.Image -> BannerType.IMAGE.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            BannerType.IMAGE.ordinal -> {
                val view = inflater.inflate(R.layout.vellezo_ofw_banner_adapter_image_item, parent, false)
                BannerImageViewHolder(view).apply {
                    setItemClickAction(VellezoOfwBannerAdapterOnBannerClickClosure(this@BannerAdapter))
                }
            }
            BannerType.AD.ordinal -> {
                val view = inflater.inflate(R.layout.vellezo_ofw_banner_adapter_ad_item, parent, false)
                BannerAdViewHolder(view).apply {
                    setItemClickAction(VellezoOfwBannerAdapterOnBannerClickClosure(this@BannerAdapter))
                }
            }
            else -> throw IllegalArgumentException("Invalid viewType")
        }
    }

    /**
     * The casts rely on the holder's type having been chosen from the same position's view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BannerImageViewHolder -> {
                val item = getItem(position) as BannerEntity.Image
                ImageLoader.loadImage(holder.image, item.bannerImage)
                // Color.parseColor throws IllegalArgumentException if backgroundColor is not a
                // color string it can parse.
                holder.image.setBackgroundColor(Color.parseColor(item.backgroundColor))
            }
            is BannerAdViewHolder -> {
                val item = getItem(position) as BannerEntity.Ad
                ImageLoader.loadImage(holder.icon, item.iconImage)
                holder.title.text = item.title
                // The subtitle is rendered as HTML, so markup in it becomes styled text.
                holder.subTitle.text = Html.fromHtml(item.subTitle)
                holder.background.setBackgroundColor(Color.parseColor(item.backgroundColor))
            }
            else -> Unit
        }
    }

    /**
     * Example: with 4 banners, position 10 maps to index 2; with 1 banner, every position maps to
     * index 0; with none, this would throw.
     */
    fun getItem(position: Int): BannerEntity {
        return items[if (items.size > 1) position % items.size else Companion.INITIAL_POSITION]
    }

    fun setItems(list: List<BannerEntity>) {
        // ArrayList equality compares the elements, so a list with the same contents causes no
        // reload.
        if (items == list) return
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    companion object {
        private const val INITIAL_POSITION = 0
    }
}
