/*
 * Binds one ad into a list row: it loads the icon, sets the title and subtitle from HTML, shows
 * the new badge, and styles an optional highlight badge with a tinted background. The
 * call-to-action text comes from one of three sources. When the CTA is enabled it is the reward
 * text. When the CTA is disabled it is the CTA string, unless that string holds a time
 * placeholder. In that case a coroutine on the given scope fills it in, and the coroutine's Job is
 * kept so the next bind can cancel it before the recycled row is reused.
 */
package co.vellezo.offerwall.ui.renew

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Html
import android.view.View
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.OfferwallUtils
import co.vellezo.offerwall.utils.RewardTypeRegistry
import graphics.ColorHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import math.MathUtils

/**
 * The scope is nullable; with no scope, rows whose text needs a countdown get no coroutine and
 * their job stays null.
 */
internal class AOListViewHolder(view: View, val scope: CoroutineScope?) : RecyclerView.ViewHolder(view) {

    val iconView = view.findViewById<AppCompatImageView>(R.id.ao_list_icon)
    val titleView = view.findViewById<AppCompatTextView>(R.id.ao_list_title)
    val subtitleView = view.findViewById<AppCompatTextView>(R.id.ao_list_subtitle)
    val ctaView = view.findViewById<AppCompatTextView>(R.id.ao_list_cta)
    val newBadgeView = view.findViewById<AppCompatImageView>(R.id.ao_list_new_badge)
    val highlightBadgeView = view.findViewById<AppCompatTextView>(R.id.ao_list_highlight_badge)

    init {
        // The corner rounding runs once per holder, not per bind, because the same icon view is
        // reused for every ad bound here.
        OfferwallUtils.setRoundedCorners(this.iconView, 16)
    }

    var job: Job? = null

    fun bind(ad: Ad) {
        // Cancelling first stops a coroutine started for the previous ad from writing into this
        // row after it has been rebound.
        this.job?.cancel(null)

        ImageLoader.loadImage(iconView, ad.iconImage)
        titleView.text = Html.fromHtml(ad.title)
        // A null, empty or whitespace-only subtitle2 falls back to the fixed Korean phrase.
        subtitleView.text = ad.subtitle2?.takeIf { it.isNotBlank() }?.let { Html.fromHtml(ad.subtitle2) } ?: "이벤트 참여하면"
        newBadgeView.isVisible = ad.isNew
        ctaView.isEnabled = ad.callToActionEnabled

        ad.highlightBadge?.run {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
            // clamped value 8 becomes 8 / 100 * 255 = 20.4, which truncates to alpha 20.
            val sampleColorInt = Color.parseColor(color)

            // 배지 배경은 글자색에 8% 불투명도를 적용
            val backgroundColorStateList = ColorStateList.valueOf(
                ColorHelper.withAlpha(sampleColorInt, (MathUtils.clamp(8, 0, 100) / 100f * 255).toInt())
            )
            highlightBadgeView.isVisible = true
            highlightBadgeView.text = text
            highlightBadgeView.setTextColor(sampleColorInt)
            OfferwallUtils.setBoldTypeface(highlightBadgeView)
            highlightBadgeView.backgroundTintList = backgroundColorStateList

        } ?: run {
            highlightBadgeView.isVisible = false
        }

        if (ad.callToActionEnabled) {
            ad.rewardText?.let {
                // The first registered reward type's name is the prefix to strip; for example,
                // with name "P", "P 500" is shown as "500".
                val unit = RewardTypeRegistry.getFirstRewardType()?.name.orEmpty()
                ctaView.text = it.removePrefix("$unit ")
            }

        } else {
            val callToAction = ad.callToAction.orEmpty()

            // A timestamp of 0L counts as unset, so a placeholder only needs filling when its
            // timestamp is nonzero and the CTA text contains it.
            val isNeedNextParticipateTime = ad.nextParticipateAt != 0L
                && callToAction.contains("{NEXT_PARTICIPATE_TIME}")

            val isNeedDelayCompleteTime = ad.delayCompleteAt != 0L
                && callToAction.contains("{DELAY_COMPLETE_TIME}")

            if (isNeedNextParticipateTime || isNeedDelayCompleteTime) {
                // 남은 시간이 들어간 문구는 코루틴에서 채우며, 다시 바인딩될 때 job을 취소합니다.
                this.job = scope?.launch(block = AOListViewHolderBindClosure2(this, ad))

            } else {
                ctaView.text = callToAction
            }
        }
    }

    companion object {
        @IntRange(from = 0)
        internal const val DEFAULT_INDEX = 0
    }
}
