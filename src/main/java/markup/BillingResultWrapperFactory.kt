package markup

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** Turns the small HTML snippets the app builds (bold page numbers, highlighted matches) into styled text. */
object BillingResultWrapperFactory {
    @JvmStatic
    fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
