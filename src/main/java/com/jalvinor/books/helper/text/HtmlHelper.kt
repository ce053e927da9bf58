/*
 * Parses HTML into a Spanned in legacy mode. toHtmlSpanned and the top-level fromHtml both call
 * HtmlHelper.fromHtml.
 */
package com.jalvinor.books.helper.text

import android.text.Html
import android.text.Spanned

object HtmlHelper {
    @JvmStatic
    fun fromHtml(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)

    @JvmStatic
    fun toHtmlSpanned(html: String): Spanned = fromHtml(html)
}

fun fromHtml(html: String): Spanned = HtmlHelper.fromHtml(html)
