/*
 * Tests how book content is rewritten for the EPUB reader. In CSS, page-break properties become
 * column-break ones, and integer pt/px font sizes become em. In HTML, head styles are rewritten,
 * and empty self-closed tags other than br are opened. For files, the first save writes a backup,
 * and the backup's presence later marks the file as already rewritten so it is not changed again.
 */
package com.jalvinor.books.viewer.reader.epub.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EpubContentModifierTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aStyleSheetGetsColumnBreaksAndRelativeFontSizesOnce() {
        // Property names match regardless of case, and spacing around the colon may vary.
        val css = EpubContentModifier("p { PAGE-BREAK-before: always; page-break-after: avoid; font-size: 18pt } h1 { font-size:20px } i { font-size: 1.5pt }", EpubContentModifier.Type.CSS_MODIFIER)

        val modified = css.getModifiedContent()

        // Worked sizes: 18pt / 12 = 1.500em and 20px / 16 = 1.250em. The fractional 1.5pt is left
        // as it was.
        assertEquals(
            "p { -webkit-column-break-before: always; -webkit-column-break-after: avoid; font-size: 1.500em } h1 { font-size: 1.250em } i { font-size: 1.5pt }",
            modified,
        )
        assertTrue(css.getModified())
        // Once changed, the rules are not applied a second time.
        assertEquals(modified, css.getModifiedContent())
    }

    @Test
    fun aDocumentHasItsHeadStylesRewrittenAndItsEmptyTagsOpened() {
        val html = EpubContentModifier(
            "<html><head><style>p { font-size: 24px }</style></head>" +
                "<body><div class=\"x\"/><br/><p style=\"font-size: 24px\">a</p></body></html>",
            EpubContentModifier.Type.HTML_MODIFIER,
        )

        // The head's 24px becomes 24 / 16 = 1.500em, but the inline `style` attribute keeps 24px.
        // The empty div is opened, while br stays self-closed.
        assertEquals(
            "<html><head><style>p { font-size: 1.500em }</style></head>" +
                "<body><div class=\"x\"></div><br/><p style=\"font-size: 24px\">a</p></body></html>",
            html.getModifiedContent(),
        )
    }

    @Test
    fun aFileIsBackedUpBeforeItsFirstChangeAndNotChangedAgainLater() {
        val file = folder.newFile("style.css").apply { writeText("a { font-size: 12pt }") }

        val first = EpubContentModifier(file, EpubContentModifier.Type.CSS_MODIFIER)
        assertFalse(first.getModified())
        first.modify()
        first.save()

        // Both files end with a newline that the written text lacked. The backup holds the
        // original, and 12pt / 12 gives 1.000em.
        assertEquals("a { font-size: 12pt }\n", File(file.path + ".ridibackup").readText())
        assertEquals("a { font-size: 1.000em }\n", file.readText())

        // The backup tells a later load that the file was already rewritten.
        val again = EpubContentModifier(file, EpubContentModifier.Type.CSS_MODIFIER)
        // Loading a file whose backup exists reports it as modified, and its content is not
        // changed again.
        assertTrue(again.getModified())
        assertEquals("a { font-size: 1.000em }\n", again.getModifiedContent())
    }
}
