/*
 * Holds one brand row's views for a RecyclerView, each resolved lazily through a closure over the
 * item view, along with the caller's coroutine scope and a slot for a job tied to the row.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import co.vellezo.offerwall.utils.OfferwallUtils

internal class BrandListViewHolder(view: View, val scope: CoroutineScope) : RecyclerView.ViewHolder(view) {
    companion object {
        const val VIEW_TYPE = 0
    }

    val brandListIcon: AppCompatImageView by lazy(BrandListViewHolderBrandListIconClosure2(view))
    val brandListTitle by lazy(BrandListViewHolderBrandListTitleClosure2(view))
    val brandListNew by lazy(BrandListViewHolderBrandListNewClosure2(view))
    val brandListSubtitle by lazy(BrandListViewHolderBrandListSubtitleClosure2(view))
    val brandListCta by lazy(BrandListViewHolderBrandListCtaClosure2(view))

    var job: Job? = null

    init {
        // Reading brandListIcon here forces its lazy lookup at construction, so the corner
        // rounding runs once per holder.
        OfferwallUtils.setRoundedCorners(brandListIcon, 5)
    }
}
