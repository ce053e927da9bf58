/*
 * Serves as the header row's view holder. After the base class binds the tag list, it recomputes
 * the reward still available across the presenter's sorted ads and writes that total into the
 * header's reward text. This keeps the total current whenever tags are rebound.
 */
package offerwall.renew.list

import com.jalvinor.books.viewer.R
import android.view.View
import android.widget.TextView
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter
import co.vellezo.offerwall.ui.renew.RenewTagViewHolder
import co.vellezo.offerwall.utils.RewardTypeRegistry

class AdItemViewHolder(fragment: OfwListFragment, view: View) :
    RenewTagViewHolder(fragment, view) {
    override fun bindTags(tags: List<Tag>?) {
        super.bindTags(tags)

        // A null fragment view means the fragment has no view right now, so the update is skipped.
        if (fragment.view == null) return
        // The presenter must be a DefaultOfwListPresenter, or this cast throws ClassCastException.
        val sortedAds = (fragment.presenter as DefaultOfwListPresenter).sortedAds
        // Only ads still open for action count: not completed, status NONE or NORMAL, and call to
        // action enabled. With no list the total is 0.
        val pointAccumulated = sortedAds?.filter {
            !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled()
        }?.sumOf { it.accumulableReward } ?: 0

        // With no reward type registered, the method returns early and the reward text keeps
        // whatever it already showed.
        val rewardType = RewardTypeRegistry.getFirstRewardType() ?: return
        // When name and unit are equal, the name is left out to avoid repeating it. For example,
        // name "P", unit "P" and 12345 give "참여 가능 12,345P". Name "Point", unit "P" give "참여 가능
        // Point 12,345P". The %,d adds grouping separators for the default locale.
        val str = if (rewardType.name == rewardType.unit) {
            String.format("참여 가능 %,d${rewardType.unit}", pointAccumulated)
        } else {
            String.format("참여 가능 ${rewardType.name} %,d${rewardType.unit}", pointAccumulated)
        }
        itemView.findViewById<TextView>(R.id.ofw_item_reward_text).text = str
    }
}
