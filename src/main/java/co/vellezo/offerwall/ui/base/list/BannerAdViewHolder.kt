/*
 * Holds the views of one ad-style banner page: a background, an icon, a title and a subtitle.
 */
package co.vellezo.offerwall.ui.base.list

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

internal class BannerAdViewHolder(view: View): RecyclerView.ViewHolder(view) {
    /**
     * Each view is looked up by its initializer on first access and then cached for the holder's
     * lifetime.
     */
    val background: View by lazy(VellezoOfwBannerAdViewHolderBackgroundClosure2(view))
    val icon: AppCompatImageView by lazy(VellezoOfwBannerAdViewHolderIconClosure2(view))
    val title: AppCompatTextView by lazy(VellezoOfwBannerAdViewHolderTitleClosure2(view))
    val subTitle: AppCompatTextView by lazy(VellezoOfwBannerAdViewHolderSubTitleClosure2(view))
}
