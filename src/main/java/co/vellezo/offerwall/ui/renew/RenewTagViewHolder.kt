/*
 * Binds the list header. It rebuilds the tag tabs from the given tags, selecting the tag whose
 * slug matches the presenter's tagSlug and restoring the presenter's position. It then shows the
 * total accumulable reward of eligible ads. Both parts read presenter state through a cast to
 * DefaultOfwListPresenter.
 */
package co.vellezo.offerwall.ui.renew

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter
import co.vellezo.offerwall.utils.RewardTypeRegistry
import com.braroto.oss.barista.tabs.ANTagItem
import com.braroto.oss.barista.tabs.ANTagListView

open class RenewTagViewHolder(val fragment: RenewOfwListFragment, val containerView: View) : RecyclerView.ViewHolder(containerView) {

    open fun bindTags(tags: List<Tag>?) {
        val tagListView = itemView.findViewById<ANTagListView?>(R.id.offerwall_tab_sort)

        tagListView?.let {
            (it.parent as View).visibility = if (tags != null && tags.isEmpty()) View.GONE else View.VISIBLE
            // Clearing the tabs first keeps repeated binds from stacking duplicate tabs.
            it.removeAllTabBarItems()
            tags?.forEach { tag ->
                ANTagItem("#${tag.name}", tag.slug).let { anTagItem ->
                    if ((fragment.presenter as DefaultOfwListPresenter).tagSlug == tag.slug) {
                        it.selectedItem = anTagItem
                    }
                    it.addTabBarItem(anTagItem)
                }
            }

            // The position is applied only after every tab has been added.
            it.setSelectedIdPos((fragment.presenter as DefaultOfwListPresenter).position)
            it.toggleButton?.run {
                fragment.presenter
                isChecked = false
            }
            it.requestLayout()
        }

        // Eligible ads are those not completed, with status NONE or NORMAL, and with an enabled
        // CTA. A null sortedAds makes the total 0 below.
        val accuracyReward = (fragment.presenter as DefaultOfwListPresenter).sortedAds?.filter { ad ->
            !ad.isCompleted
                && (ad.adStatus == Ad.AdStatus.NONE || ad.adStatus == Ad.AdStatus.NORMAL)
                && ad.isCallToActionEnabled()
        }?.sumOf { data -> data.accumulableReward }

        RewardTypeRegistry.getFirstRewardType()?.let {
            val format = "%,d"
            // With name "Point" and unit "P", 12345 renders as "Point 12,345P". When unit equals
            // name, the name is dropped, giving "12,345P". Digit grouping follows the default
            // locale.
            val toStringFormat = if (it.unit == it.name) "" else "${it.name} "
            "$toStringFormat$format${it.unit}"
        }?.let {
            it.format(accuracyReward ?: 0)
        }?.run {
            // With no registered reward type, the total text keeps its previous value.
            itemView.findViewById<TextView>(R.id.offerwall_tv_total_points)?.text = this
        }
    }
}
