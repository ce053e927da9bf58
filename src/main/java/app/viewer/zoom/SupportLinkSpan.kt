/*
 * Clickable span in the purchase footer that opens a support form through ViewerUtils.openUrl,
 * drawn underlined and bold.
 */
package app.viewer.zoom

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.databinding.IapFooterBindingBase
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.viewModel.IapViewModel

class SupportLinkSpan(
    private val owner: IapFooterBindingBase, private val textView: TextView
) : ClickableSpan() {
    override fun onClick(view: View) {
        // Clicks do nothing unless the binding's viewModel is active.
        owner.viewModel!!.takeIf(IapViewModel::isActive) ?: return
        ViewerUtils.getInstance().openUrl(
            textView.context, "https://support.example/support/tickets/new?" +
                    "ticket_form=환불/해지_문의", ""
        )
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = true
        textPaint.isFakeBoldText = true
    }
}
