package com.jalvinor.books.viewer.reader

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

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
}
