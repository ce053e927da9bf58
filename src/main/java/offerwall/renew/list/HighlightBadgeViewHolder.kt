/*
 * Binds one ad row on top of the base item binding. It fills the event line from subtitle4 as
 * HTML, or uses a fixed fallback text. It sets a medium-weight button font. It shows a colored
 * badge only when the ad has a highlight badge. Because holders are recycled, every field is set
 * on each bind, so no value is left over from a previous ad.
 */
package offerwall.renew.list

import com.jalvinor.books.viewer.R
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.renew.RenewItemViewHolder
import co.vellezo.offerwall.utils.OfferwallUtils

class HighlightBadgeViewHolder(fragment: OfwListFragment, itemView: View) :
    RenewItemViewHolder(fragment, itemView) {
    /**
     * Looked up once per holder because a recycled holder keeps the same item view.
     */
    private val badge: TextView = itemView.findViewById(R.id.ofw_item_badge)

    override fun bind(ad: Ad) {
        super.bind(ad)

        // Null and empty subtitle4 both show the same fixed text; only non-empty text is parsed as
        // HTML. The safe call skips layouts that have no event view.
        val event = ad.subtitle4
        if (event != null) {
            if (event.isEmpty()) {
                itemView.findViewById<TextView>(R.id.ofw_item_event)?.text = "이벤트 참여하면"
            } else {
                itemView.findViewById<TextView>(R.id.ofw_item_event)?.text =
                    Html.fromHtml(event)
            }
        } else {
            itemView.findViewById<TextView>(R.id.ofw_item_event)?.text = "이벤트 참여하면"
        }

        val button = itemView.findViewById<Button>(R.id.ofw_item_button)
        // Derives a weight-500, non-italic typeface from the button's current one. This
        // Typeface.create overload exists from API level 28.
        button.typeface = Typeface.create(button.typeface, 500, false)

        val highlightBadge = ad.highlightBadge
        // Visibility is set on every bind, so a recycled holder that showed a badge hides it for
        // an ad without one.
        badge.visibility = if (highlightBadge == null) View.GONE else View.VISIBLE

        if (highlightBadge != null) {
            // Color.parseColor accepts strings such as "#FF5722" and throws
            // IllegalArgumentException for text it cannot parse.
            val badgeColor = Color.parseColor(highlightBadge.color)
            val tintColorList =
                ColorStateList.valueOf(badgeColor)

            badge.text = highlightBadge.text
            // A single-color state list tints the badge background the same in every state.
            badge.backgroundTintList = tintColorList
            OfferwallUtils.setBoldTypeface(badge)
        }
    }
}
