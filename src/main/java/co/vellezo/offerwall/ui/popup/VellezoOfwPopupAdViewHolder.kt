/*
 * Holds the views of one ad popup page: image, title, subtitle and participate button. Each view
 * is looked up from itemView on first access and then cached by lazy.
 */
package co.vellezo.offerwall.ui.popup

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.R

class VellezoOfwPopupAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  /**
   * Uses the same id as the image looked up for image popup pages.
   */
  val image by lazy { itemView.findViewById<AppCompatImageView>(R.id.vellezo_ofw_popup_image_view) }
  val title by lazy { itemView.findViewById<AppCompatTextView>(R.id.vellezo_ofw_popup_ad_title) }
  val subTitle by lazy { itemView.findViewById<AppCompatTextView>(R.id.vellezo_ofw_popup_ad_subtitle) }
  val participate by lazy { itemView.findViewById<AppCompatTextView>(R.id.vellezo_ofw_popup_ad_btn) }
}
