package util

import android.text.Spanned
import androidx.core.text.HtmlCompat
import app.crypto.HashUtils

/** The styled text of [html], or null when there is none. */
fun htmlToSpanned(html: String?): Spanned? =
    if (html == null) null else HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

/** The lower-case hex digest of this text with [algorithm] ("SHA-1", "MD5", ...). */
fun String.toHashString(algorithm: String): String = HashUtils.hash(this, algorithm)
