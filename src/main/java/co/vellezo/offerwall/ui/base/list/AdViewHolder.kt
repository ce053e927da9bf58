/*
 * Binds an offerwall ad's call-to-action text onto a list row's button, filling countdown
 * placeholders with the time left until a server-side timestamp. The row views are looked up once,
 * when the holder is built, and may be null if the inflated layout lacks them. bindAd reads the
 * list type and the current server time. It rewrites the button text only when a countdown was
 * inserted, styling the text before the countdown larger and bold and the countdown itself smaller
 * and normal.
 */
package co.vellezo.offerwall.ui.base.list

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ListType
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.internal.observers.LambdaObserver

internal class AdViewHolder(
    val fragment: DefaultOfwListFragment,
    view: View
) : RecyclerView.ViewHolder(view) {
    var ad: Ad? = null
    var timerObserver: LambdaObserver<Long>? = null
    /**
     * Each lookup is nullable, so bindAd uses safe calls and silently skips any view the layout
     * does not contain.
     */
    val title: TextView? = view.findViewById<TextView>(R.id.adisonofw_default_list_ctrl_ad_title)
    val description: TextView? = view.findViewById<TextView>(R.id.adisonofw_default_list_ctrl_ad_description)
    val ctaButton: Button? = view.findViewById<Button>(R.id.adisonofw_default_list_ctrl_ad_cta_button)
    val iconView: ImageView? = view.findViewById<ImageView>(R.id.adisonofw_default_list_ctrl_ad_iconView)
    val thumbnail: ImageView? = view.findViewById<ImageView>(R.id.adisonofw_default_list_ctrl_ad_thumbnail)

    /**
     * If there is no CTA button, nothing happens; a null callToAction is treated as an empty
     * string.
     */
    fun bindAd(ad: Ad) {
        ctaButton?.apply {
            var string = (ad.callToAction ?: "")
            // In the List layout, line breaks in the label become spaces so it fits on one line.
            if (VellezoInternal.webViewParams.listType == ListType.List) {
                string = string.replace("\n", " ")
            }
            var targetString: String? = null
            // A zero timestamp means there is no countdown, so the placeholder is left untouched.
            if (ad.nextParticipateAt != 0L && string.contains("{NEXT_PARTICIPATE_TIME}")) {
                // This is the gap in whole seconds, not milliseconds; past timestamps are clamped
                // to zero so the display never goes negative.
                var diffMillis = (ad.nextParticipateAt - OfwSdkUtils.currentServerTimeMillis()) / 1000
                if (diffMillis < 0) {
                    diffMillis = 0
                }

                // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, formatted as
                // "01:02:05"; hours have no upper limit, so 100 hours shows as "100:00:00".
                val hour = diffMillis / 3600
                val minute = (diffMillis % 3600) / 60
                val second = diffMillis % 60

                targetString = String.format("%02d:%02d:%02d", hour, minute, second)
                string = string.replace("{NEXT_PARTICIPATE_TIME}", targetString)
            }

            // Same countdown as above, but for the delayed-completion time; if both placeholders
            // are present, targetString ends up holding this second value.
            if (ad.delayCompleteAt != 0L && string.contains("{DELAY_COMPLETE_TIME}")) {
                var diffMillis = (ad.delayCompleteAt - OfwSdkUtils.currentServerTimeMillis()) / 1000
                if (diffMillis < 0) {
                    diffMillis = 0
                }

                val hour = diffMillis / 3600
                val minute = (diffMillis % 3600) / 60
                val second = diffMillis % 60
                targetString = String.format("%02d:%02d:%02d", hour, minute, second)
                string = string.replace("{DELAY_COMPLETE_TIME}", targetString)
            }

            // The button text is set only when a placeholder was replaced; otherwise the button
            // keeps whatever text it had.
            if (targetString != null) {
                val ss = SpannableString(string)

                val boldSpan = StyleSpan(Typeface.BOLD)
                val normalSpan = StyleSpan(Typeface.NORMAL)

                // Example: "Retry in 00:05:00" has the countdown at index 9, so characters 0 to 9
                // get 14dp bold and characters 9 to 17 get 12dp normal; the size flag true means
                // the values are in dp.
                ss.setSpan(android.text.style.AbsoluteSizeSpan(14,true), 0, ss.indexOf(targetString), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                ss.setSpan(boldSpan, 0, ss.indexOf(targetString), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                ss.setSpan(android.text.style.AbsoluteSizeSpan(12,true), ss.indexOf(targetString), ss.indexOf(targetString)+targetString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                ss.setSpan(normalSpan, ss.indexOf(targetString), ss.indexOf(targetString)+targetString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

                text = ss
            }
        }
    }

    companion object {
        const val INITIAL_POSITION = 0
    }
}
