/*
 * Holds one feed item's views for a RecyclerView. Ten of them are looked up lazily through
 * closures over the item view, while the badge is bound eagerly when the holder is built. The
 * holder also carries the caller's coroutine scope and a slot for a job tied to this row.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import co.vellezo.offerwall.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class FeedListViewHolder(view: View, val scope: CoroutineScope) : RecyclerView.ViewHolder(view) {
    companion object {
        /**
         * This equals BrandListViewHolder.VIEW_TYPE, so these two constants alone do not tell the
         * two holders apart.
         */
        const val VIEW_TYPE = 0
    }

    val imageThumb by lazy(FeedListViewHolderImageThumbClosure2(view))
    val title by lazy(FeedListViewHolderTitleClosure2(view))
    val subTitle by lazy(FeedListViewHolderSubTitleClosure2(view))
    val lblRewardName by lazy(FeedListViewHolderLblRewardNameClosure2(view))
    val lblReward by lazy(FeedListViewHolderLblRewardClosure2(view))
    val markNew by lazy(FeedListViewHolderMarkNewClosure2(view))
    val bottomView by lazy(FeedListViewHolderBottomViewClosure2(view))
    val infoWrapper by lazy(FeedListViewHolderInfoWrapperClosure2(view))
    val infoImage by lazy(FeedListViewHolderInfoImageClosure2(view))
    val infoTitle by lazy(FeedListViewHolderInfoTitleClosure2(view))
    /**
     * findViewById runs here at construction, so the layout must contain vellezo_tag or this line
     * throws.
     */
    val badge: AppCompatTextView = view.findViewById(R.id.vellezo_tag)

    var job: Job? = null
}
