/*
 * Binds one ad into a row whose layout depends on VellezoInternal.webViewParams.listType. Because
 * most views are looked up as nullable, one holder serves layouts that lack some of them. Feed
 * splits the reward into a unit label and an amount. Feed and List recolor the row and set a check
 * icon when the CTA is disabled. FeedWithCta styles a CTA button. When the CTA text contains a
 * time placeholder, the holder does not set that text itself; a coroutine in fragment.scope fills
 * it in, and that coroutine is kept in job so the next bind can cancel it. Clicks on the whole row
 * go to a ClickDispatcher that carries the fragment and the ad.
 */
package co.vellezo.offerwall.ui.renew

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ListType
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.OfferwallUtils
import co.vellezo.offerwall.utils.RewardTypeRegistry
import app.ui.click.ClickDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The fragment supplies resources, the coroutine scope and the click target, so the holder must
 * not outlive it.
 */
open class RenewItemViewHolder(
    val fragment: RenewOfwListFragment,
    view: View
) : RecyclerView.ViewHolder(view) {

    val titleView = view.findViewById<TextView>(R.id.offerwall_tv_title)
    val subtitleView = view.findViewById<TextView?>(R.id.offerwall_tv_subtitle)
    val rewardLabelView = view.findViewById<TextView?>(R.id.offerwall_tv_accumulable_reward_label)
    val rewardTextView = view.findViewById<TextView?>(R.id.offerwall_tv_accumulable_reward)
    val newBadgeView = view.findViewById<ImageView?>(R.id.offerwall_iv_new_badge)
    val dividerView = view.findViewById<View?>(R.id.offerwall_iv_divider)
    val backgroundView = view.findViewById<View?>(R.id.offerwall_fl_container)
    val checkView = view.findViewById<ImageView?>(R.id.offerwall_iv_cta_check)
    val ctaDescriptionView = view.findViewById<TextView?>(R.id.offerwall_tv_cta_description)
    val ctaButton = view.findViewById<Button?>(R.id.offerwall_bt_cta)
    val thumbnailView = view.findViewById<ImageView?>(R.id.offerwall_iv_thumbnail)
    val iconView = view.findViewById<ImageView?>(R.id.offerwall_iv_icon)
    val highlightBadgeView = view.findViewById<AppCompatTextView?>(R.id.offerwall_tv_highlight_badge)

    var job: Job? = null

    open fun bind(ad: Ad) {
        this.job?.cancel(null)

        // The listener is replaced on every bind so that a click always carries the ad currently
        // shown.
        itemView.setOnClickListener(ClickDispatcher(9, fragment, ad))

        titleView?.apply {
            // Calling toString drops the spans Html.fromHtml produced, leaving plain text.
            text = Html.fromHtml(ad.title).toString()
            // The new-badge toggle sits inside this block, so it is skipped when the layout has no
            // title view.
            if (ad.isNew) {
                newBadgeView?.visibility = View.VISIBLE
            } else {
                newBadgeView?.visibility = View.GONE
            }
        }

        // Only null or empty subtitles get the fixed phrase; a whitespace-only subtitle still goes
        // through fromHtml.
        ad.subtitle2?.let {
            if (it.isNotEmpty()) subtitleView?.text = Html.fromHtml(it).toString()
            else subtitleView?.text = "이벤트 참여하면"
        } ?: subtitleView?.run {
            text = "이벤트 참여하면"
        }

        // A null rewardText leaves both reward views as they were.
        ad.rewardText?.let {
            val unit = RewardTypeRegistry.getFirstRewardType()?.name.orEmpty()

            when (VellezoInternal.webViewParams.listType) {
                ListType.Feed -> {
                    // With an empty unit this check is always true and the label is shown empty.
                    // With unit "P", "P 1,000" splits into label "P" and text "1,000".
                    if (it.startsWith(unit)) {
                        rewardLabelView?.text = unit
                        rewardLabelView?.visibility = View.VISIBLE
                        rewardTextView?.text = it.removePrefix("$unit ")
                        rewardTextView?.setTextSize(13f)
                    } else {
                        rewardLabelView?.visibility = View.GONE
                        rewardTextView?.text = ad.parsedRewardText?.trim().toString()
                        rewardTextView?.setTextSize(13f)
                    }
                }
                else -> {
                    rewardLabelView?.visibility = View.GONE
                    rewardTextView?.text = it.removePrefix("$unit ")
                    rewardTextView?.setTextSize(13f)
                }
            }
        }

        // Unlike the tint in AOListViewHolder, the badge background here takes the full color. An
        // unparseable color throws from Color.parseColor.
        if (highlightBadgeView != null) {
            ad.highlightBadge
                ?.run {
                    val sampleColorInt = Color.parseColor(color)
                    val backgroundColorStateList = ColorStateList.valueOf(sampleColorInt)

                    highlightBadgeView.isVisible = true
                    highlightBadgeView.text = text
                    highlightBadgeView.backgroundTintList = backgroundColorStateList
                    OfferwallUtils.setBoldTypeface(highlightBadgeView)
                } ?: kotlin.run {
                highlightBadgeView.isVisible = false
            }
        }

        val callToAction = ad.callToAction.orEmpty()
        // Both the placeholder and a nonzero timestamp are required; a timestamp of 0L means no
        // time applies.
        val isNeedNextParticipateTime = ad.nextParticipateAt != 0L
            && callToAction.contains("{NEXT_PARTICIPATE_TIME}")

        val isNeedDelayCompleteTime = ad.delayCompleteAt != 0L
            && callToAction.contains("{DELAY_COMPLETE_TIME}")

        when (VellezoInternal.webViewParams.listType) {
            ListType.Feed, ListType.List -> {
                // An enabled CTA gets a white row with no divider. A disabled CTA gets a green row
                // with a divider and a check icon, which is white while the ad is not completed
                // and primary once it is.
                if (ad.callToActionEnabled) {
                    backgroundView?.setBackgroundColor(fragment.resources.getColor(R.color.common_white))
                    dividerView?.visibility = View.GONE
                } else {
                    dividerView?.visibility = View.VISIBLE
                    backgroundView?.setBackgroundColor(fragment.resources.getColor(R.color.common_green))
                    if (!ad.isCompleted) {
                        checkView?.setImageResource(R.drawable.ic_check_white)
                    } else {
                        checkView?.setImageResource(R.drawable.ic_check_primary)
                    }

                    // The description is written only when no placeholder needs filling; the whole
                    // CTA text is made bold by a span covering 0 to its length.
                    if (!isNeedNextParticipateTime && !isNeedDelayCompleteTime) {
                        ctaDescriptionView?.let {
                            val spannable = SpannableString(ad.callToAction)
                            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                            it.text = spannable
                        }
                    }
                }
            }
            ListType.FeedWithCta -> {
                dividerView?.visibility = View.GONE
                // The button text follows the same placeholder rule as the description, but the
                // button colors are set in every case.
                if (!isNeedNextParticipateTime && !isNeedDelayCompleteTime) {
                    ctaButton?.text = ad.callToAction
                }
                if (!ad.callToActionEnabled) {
                    ctaButton?.setBackground(fragment.resources.getDrawable(R.drawable.bg_cta_disabled))
                    ctaButton?.setTextColor(fragment.resources.getColor(R.color.cta_disabled_text))
                } else {
                    ctaButton?.setBackground(fragment.resources.getDrawable(R.drawable.bg_cta_enabled))
                    ctaButton?.setTextColor(fragment.resources.getColor(R.color.cta_enabled_text))
                }
            }
            else -> {}
        }

        // The coroutine is launched after the list-type styling has run. With a null fragment
        // scope nothing is launched and job becomes null.
        if (isNeedNextParticipateTime || isNeedDelayCompleteTime) {
            // 남은 시간이 들어간 문구는 코루틴에서 채우며, 다시 바인딩될 때 job을 취소합니다.
            this.job = fragment.scope?.launch(block = RenewOfwListFragmentItemViewHolderBindClosure1x8(this, ad))
        }

        // The thumbnail and icon load last, and only when the layout contains those views.
        thumbnailView?.apply {
            ImageLoader.loadImageFromUrl(this, ad.thumbImage)
        }

        iconView?.apply {
            ImageLoader.loadImageFromUrl(this, ad.iconImage)
        }
    }

    companion object {
        @IntRange(from = 0)
        internal const val DEFAULT_INDEX = 0
    }
}
