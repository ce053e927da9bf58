/*
 * Holds the single image view of an image banner page, looked up on first use and then cached.
 */
package co.vellezo.offerwall.ui.base.list

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

internal class BannerImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: AppCompatImageView by lazy(VellezoOfwBannerImageViewHolderImageClosure2(view))
}
