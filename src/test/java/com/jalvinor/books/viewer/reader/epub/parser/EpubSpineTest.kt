/*
 * Checks how a spine item loads its file. Given a key, it decrypts AES/ECB bytes back into the
 * HTML. Given no key, it reads the file as plain text. It also checks the item's base URL.
 */
package com.jalvinor.books.viewer.reader.epub.parser

import com.jalvinor.books.viewer.reader.epub.data.EpubSpine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class EpubSpineTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * These are 16 ASCII bytes, so SecretKeySpec makes an AES-128 key from them.
     */
    private val key = "0123456789abcdef".toByteArray()

    @Test
    fun spineContentIsReadWithTheBookKeyAndPlainWithout() {
        val html = "<html><body>본문</body></html>"
        val base = folder.newFolder("OEBPS")
        File(base, "Text").mkdirs()
        // a.xhtml holds the same HTML encrypted with the cipher settings that getHtml must undo,
        // while b.xhtml stays plain.
        File(base, "Text/a.xhtml").writeBytes(Cipher.getInstance("AES/ECB/PKCS5Padding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
            doFinal(html.toByteArray())
        })
        File(base, "Text/b.xhtml").writeText(html)

        assertEquals(html, EpubSpine(0, "a", base, "Text/a.xhtml").getHtml(key))
        assertEquals(html, EpubSpine(1, "b", base, "Text/b.xhtml").getHtml(null))
        // Content that the key does not decrypt gives no text.
        assertNull(EpubSpine(1, "b", base, "Text/b.xhtml").getHtml(key))
        // The base URL is the folder of the item's file (OEBPS/Text) as a file: URL with a
        // trailing slash.
        assertEquals("file:" + File(base, "Text").path + "/", EpubSpine(0, "a", base, "Text/a.xhtml").baseUrl)
    }
}
