/*
 * Checks the PDF paths while the PDF library refuses its licence: an import gives no book id and
 * the app's own toast, and a downloaded PDF's reader logs the licence exception, shows a read
 * error and finishes. The download test signs in with a password token, starts the app, asks the
 * React Native library module to download, and polls the library repository until the book is
 * marked downloaded. A third test checks that flattening an outline keeps the chapters under a
 * heading that has no target page.
 */
package com.jalvinor.books.viewer.reader

import app.library.LibraryRepository
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.TokenResponseMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import com.jalvinor.books.viewer.reader.pagebased.pdf.PDFReaderActivity
import com.pspdfkit.exceptions.PSPDFInvalidLicenseException
import com.jalvinor.books.viewer.bridge.LibraryJobsTest
import reader.pdf.PdfBookReader

@RunWith(RobolectricTestRunner::class)
class PdfReaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun pdfImportIsRefusedWithTheAppsOwnMessageWhileThePdfLicenceIsRefused() {
        val main = ReaderSide.startApp()

        val bookId = ReaderSide.import(main, ReaderSide.pdf(folder.root))

        assertEquals(null, bookId)
        assertEquals("작품을 추가할 수 없습니다.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDownloadedPdfOpensToTheReadersLoadingErrorWhileThePdfLicenceIsRefused() {
        // The server stand-in's library holds the one-page PDF.
        val bookId = LibraryJobsTest.PDF_ID
        // The server property is set before the token request, so the sign-in and the download
        // both go to LibraryJobsTest.server.
        System.setProperty(Api.SERVER_PROPERTY, LibraryJobsTest.server)
        AuthManager.tokenClient.value.requestPasswordToken("reader", "password", emptyMap())
            .map(TokenResponseMapper).map(AuthManager.tokenResponseHandler).blockingGet()
        ReaderSide.startApp()
        val react = (ReaderSide.app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
        // Calls the native module as React Native would: module name, method name, and a native
        // array holding the one book id.
        react.catalystInstance.callNativeMethod("RNLibraryManager", "downloadBooks", Arguments.fromJavaArgs(arrayOf(bookId)))
        // Polls for up to 15 000 ms until the repository's book with this id reports isDownloaded;
        // use closes the repository after each look.
        ReaderSide.await(15_000) { LibraryRepository.getInstance().use { it.getBook(bookId)?.takeIf { b -> b.isDownloaded } } }

        val reader = ReaderSide.open(bookId)
        // The reader finishes itself once the load fails, so the logs and the toast are read only
        // after isFinishing turns true.
        ReaderSide.await { reader.takeIf { it.isFinishing } }

        assertTrue(reader is PDFReaderActivity)
        assertTrue(ShadowLog.getLogs().any { it.throwable is PSPDFInvalidLicenseException })
        assertEquals("책 파일을 읽는 중 오류가 발생했습니다.", ShadowToast.getTextOfLatestToast())
        assertTrue(reader.isFinishing)
    }

    @Test
    fun chaptersUnderAHeadingThatGoesToNoPageStayInTheTableOfContents() {
        // entry gives an outline element a go-to-page action only when page is given; a null page
        // makes a heading with no action.
        fun entry(title: String, page: Int?, vararg children: com.pspdfkit.document.OutlineElement) = object : com.pspdfkit.document.OutlineElement {
            override fun getTitle() = title
            override fun getAction() = page?.let {
                object : com.pspdfkit.annotations.actions.GoToAction() {
                    override fun getPageIndex() = it
                    override fun getType() = com.pspdfkit.annotations.actions.ActionType.GOTO
                }
            }
            override fun getChildren() = children.toList()
        }

        // Part 1 has no page and drops out, while its children keep their pages 2 and 5 in order.
        val toc = PdfBookReader.flattenOutline(0, listOf(entry("Part 1", null, entry("Chapter 1", 2), entry("Chapter 2", 5))))

        assertEquals(listOf("Chapter 1" to 2, "Chapter 2" to 5), toc.map { it.title to it.page })
    }
}
