/*
 * Binds one row of a text-search result list, showing one of three layouts: a table-of-contents
 * heading, a matched text snippet with page and percent, or tooManyResultText alone for a null
 * result. For a snippet, the text is HTML-escaped and every keyword match is wrapped in bold font
 * markup in a theme color. The result is then parsed back through
 * BillingResultWrapperFactory.fromHtml.
 */
package com.jalvinor.books.viewer.reader.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.TextSearchResult
import java.util.regex.Pattern
import markup.BillingResultWrapperFactory
import org.apache.commons.text.StringEscapeUtils

class TextSearchResultItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val tocContainer by ViewUtils2.bindView<View>(R.id.toc_container, this)
    private val tocTopSpace by ViewUtils2.bindView<View>(R.id.toc_top_space, this)
    private val tocText by ViewUtils2.bindView<TextView>(R.id.toc_text, this)
    private val pageText by ViewUtils2.bindView<TextView>(R.id.page, this)
    private val percentText by ViewUtils2.bindView<TextView>(R.id.percent, this)
    private val resultText by ViewUtils2.bindView<TextView>(R.id.result, this)
    private val resultContainer by ViewUtils2.bindView<View>(R.id.result_container, this)
    private val resultBottomBorder by ViewUtils2.bindView<View>(R.id.result_bottom_border, this)
    private val tooManyResultText by ViewUtils2.bindView<View>(R.id.too_many_result_text, this)

    /**
     * isFirst and isLast only affect spacing: the first heading drops its top space and a last
     * snippet drops its bottom border.
     */
    fun bindResult(result: TextSearchResult?, isLast: Boolean, isFirst: Boolean, keyword: String) {
        tocContainer.visibility = if (result != null && result.isToc) View.VISIBLE else View.GONE
        resultContainer.visibility = if (result != null && !result.isToc) View.VISIBLE else View.GONE
        tooManyResultText.visibility = if (result == null) View.VISIBLE else View.GONE

        if (result == null) {
            return
        }

        if (result.isToc) {
            tocTopSpace.visibility = if (isFirst) View.GONE else View.VISIBLE
            tocText.text = result.text
        } else {
            resultBottomBorder.visibility = if (isLast) View.GONE else View.VISIBLE
            // Escaping first keeps markup-like characters in the book text from being read as tags
            // when the highlighted string is parsed.
            val escapedSafeString = StringEscapeUtils.escapeHtml4(result.text)
            val typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.viewerChokeberry, typedValue, true)
            // Masking to the low 24 bits drops alpha to get a #RRGGBB form, so data 0xFF3A7BD5
            // gives "#3A7BD5".
            val nowHighlightedString = String.format("#%06X", typedValue.data and 0xFFFFFF)
            // The keyword is quoted so it matches literally, case-insensitive including non-ASCII;
            // it is matched against the escaped text, so a keyword holding characters such as &
            // will not match their escaped form.
            // Escaped entities are matched first and kept whole, so no markup lands inside them.
            val highlightedString = Pattern.compile("(&[#0-9A-Za-z]+;)|" + Pattern.quote(keyword), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                    .toRegex()
                    .replace(escapedSafeString) {
                        if (it.groups[1] != null) it.value
                        else "<b><font color=\"$nowHighlightedString\">${it.value}</font></b>"
                    }
            resultText.text = BillingResultWrapperFactory.fromHtml(highlightedString)
            // Pages are counted from 0, so page 0 shows as 1; -1 means unknown and shows "?", just
            // as a percentage of -1 shows "-%".
            pageText.text = if (result.page == -1) "?" else "${result.page + 1} 페이지"
            percentText.text = if (result.percentage == -1) "-%" else "${result.percentage}%"
        }
    }
}
