/*
 * Feeds the popup pager from a looping list of PopupEntity items, showing an image page or an ad
 * page depending on each item's subtype. getItemViewType maps the subtype to a PopupType ordinal,
 * onCreateViewHolder inflates the matching layout and attaches a click handler, and
 * onBindViewHolder fills in the views. Clicks pass the item and its getRealPosition index to the
 * optional listener.
 */
package co.vellezo.offerwall.ui.popup

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.PopupEntity
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.setItemClickAction
import paging.LoopingListAdapter

/**
 * If listener is null, page clicks are ignored. The bottom sheet passes a listener that opens the
 * landing URL and sends tracking.
 */
class VellezoOfwPopupAdapter(private val listener: ((popup: PopupEntity, position: Int) -> Unit)?) :
    LoopingListAdapter<PopupEntity, RecyclerView.ViewHolder>(PopupDiffCallback()) {
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is PopupEntity.Image -> PopupType.IMAGE.ordinal
            is PopupEntity.Ad -> PopupType.AD.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is PopupImageViewHolder -> {
                // This cast holds because the holder type was chosen from the view type of this
                // same item.
                val popup = item as PopupEntity.Image
                ImageLoader.loadImage(holder.image, popup.popupImage)
            }
            is VellezoOfwPopupAdViewHolder -> {
                val popup = item as PopupEntity.Ad
                ImageLoader.loadImage(holder.image, popup.thumbImage)
                holder.title.text = popup.title
                // subTitle is parsed as HTML, so any markup in it is shown as styled text rather
                // than raw tags.
                holder.subTitle.text = Html.fromHtml(popup.subTitle)
                holder.participate.text = popup.buttonText
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            PopupType.IMAGE.ordinal -> {
                LayoutInflater.from(parent.context).inflate(
                    R.layout.vellezo_ofw_popup_image_item, parent, false
                ).let {
                    PopupImageViewHolder(it)
                }.also {
                    // getItem takes the raw adapter position, which the bottom sheet starts at
                    // list size × 200. The listener is given the getRealPosition value instead.
                    it.setItemClickAction { position ->
                        val popup = getItem(position)
                        listener?.invoke(popup, getRealPosition(position))
                    }
                }
            }
            PopupType.AD.ordinal -> {
                LayoutInflater.from(parent.context).inflate(
                    R.layout.vellezo_ofw_popup_ad_item, parent, false
                ).let {
                    VellezoOfwPopupAdViewHolder(it)
                }.also {
                    it.setItemClickAction { position ->
                        val popup = getItem(position)
                        listener?.invoke(popup, getRealPosition(position))
                    }
                }
            }
            else -> throw IllegalArgumentException("Invalid viewType")
        }
    }
}
