package com.jalvinor.books.viewer.reader

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.epub.EPubTextSearchResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EpubSearchTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun searchingTheSelectedTextListsItsPlacesChapterByChapter() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root, "searched")) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)

        // The text selected on the page; the selection popup's search action is chosen.
        reader.selection.selectedText = "chapter"
        RxBus.post(ReaderEvents.Search())
        ReaderSide.idle(100)
        val intent = checkNotNull(shadowOf(ReaderSide.app).nextStartedActivity) { "no search screen" }
        assertEquals(EPubTextSearchResultActivity::class.java.name, intent.component!!.className)
        val search = Robolectric.buildActivity(EPubTextSearchResultActivity::class.java, intent).setup().get()
        ReaderSide.idle(100)

        // The search web view's page script finds the keyword once in each chapter: after each match
        // the screen asks for the next, and the page's "null" moves the search to the next chapter.
        val web = search.getSearchWebView().webView
        for (chapter in 1..3) {
            assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Chapter $chapter"))
            shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadDataWithBaseURL.baseUrl)
            search.searchText("r$chapter")
            search.textAroundSearchResult("r$chapter", "Text of chapter $chapter.", 0f)
            ReaderSide.idle(100)
            assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("android.searchText(reader.searchText('chapter'))"))
            search.searchText("null")
            ReaderSide.idle(100)
            assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("android.searchNextSpine()"))
            search.searchNextSpine()
            ReaderSide.idle(100)
        }

        // The result list of the search screen.
        assertEquals((1..3).map { "Text of chapter $it." }, search.resultFragment.results?.map { it?.text })
        assertEquals(3, search.resultFragment.listView.adapter.count)
    }
}
