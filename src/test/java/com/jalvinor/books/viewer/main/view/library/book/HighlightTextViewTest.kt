/*
 * Checks that HighlightTextView keeps its text exactly as set while tinting every case-insensitive
 * match of the keyword with a ForegroundColorSpan. This holds even when the keyword or text holds
 * characters such as < > and &, and an empty keyword adds no spans. The helper turns each span
 * back into the text it covers, so assertions compare plain strings.
 */
package com.jalvinor.books.viewer.main.view.library.book

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Search results tint the keyword in titles and authors, whatever its case and markup. */
@RunWith(RobolectricTestRunner::class)
class HighlightTextViewTest {

    private fun highlights(text: CharSequence): List<String> {
        // Text that comes back without markup may be a plain String, which counts as no
        // highlights.
        val spanned = text as? Spanned ?: return emptyList()
        return spanned.getSpans(0, spanned.length, ForegroundColorSpan::class.java)
            .map { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString() }
    }

    @Test
    fun tintsEachMatchOfTheKeywordAndKeepsTheTextAsWritten() {
        val view = HighlightTextView(RuntimeEnvironment.getApplication(), null)

        view.setHighlightKeyword("<sun>")
        view.text = "Rain & <Sun> or <SUN>"

        assertEquals("Rain & <Sun> or <SUN>", view.text.toString())
        assertEquals(listOf("<Sun>", "<SUN>"), highlights(view.text))

        view.setHighlightKeyword("")
        view.text = "Rain & <Sun>"

        assertEquals("Rain & <Sun>", view.text.toString())
        assertFalse(highlights(view.text).isNotEmpty())
    }

    @Test
    fun aKeywordInsideAnEscapedCharacterLeavesThatCharacterWhole() {
        val view = HighlightTextView(RuntimeEnvironment.getApplication(), null)

        // If "&" is escaped as "&amp;", a match on "amp" inside that entity would split it; only
        // the "amp" in "Champ" may be tinted.
        view.setHighlightKeyword("amp")
        view.text = "Champ & Co"

        assertEquals("Champ & Co", view.text.toString())
        assertEquals(listOf("amp"), highlights(view.text))
    }
}
