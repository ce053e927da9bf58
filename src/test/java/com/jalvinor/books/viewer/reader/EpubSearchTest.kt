package com.jalvinor.books.viewer.reader

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.epub.EPubTextSearchResultActivity
import io.reactivex.rxjava3.observers.DisposableObserver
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

    /**
     * The search screen the reader opened: the search web view's page script finds the keyword once in
     * each chapter (after each match the screen asks for the next, and the page's "null" moves the
     * search to the next chapter).
     */
    private fun searchScreen(keyword: String): EPubTextSearchResultActivity {
        val search = startedSearchScreen()
        val web = search.getSearchWebView().webView
        for (chapter in 1..3) {
            assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Chapter $chapter"))
            shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadDataWithBaseURL.baseUrl)
            search.searchText("r$chapter")
            search.textAroundSearchResult("r$chapter", "Text of chapter $chapter.", 0f)
            ReaderSide.idle(100)
            assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("android.searchText(reader.searchText('$keyword'))"))
            search.searchText("null")
            ReaderSide.idle(100)
            assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("android.searchNextSpine()"))
            search.searchNextSpine()
            ReaderSide.idle(100)
        }
        return search
    }

    /** An EPUB opened at its first page, [selected] selected on it and the selection popup's search action chosen. */
    private fun searchFromTheReader(name: String, selected: String): EPubReaderActivity {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root, name)) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.pageLoaded(reader) // the process's first finished load only loads the chapter again
        reader.selection.selectedText = selected
        RxBus.post(ReaderEvents.Search())
        ReaderSide.idle(100)
        return reader
    }

    /** The search screen the reader started. */
    private fun startedSearchScreen(): EPubTextSearchResultActivity {
        val intent = checkNotNull(shadowOf(ReaderSide.app).nextStartedActivity) { "no search screen" }
        assertEquals(EPubTextSearchResultActivity::class.java.name, intent.component!!.className)
        val search = Robolectric.buildActivity(EPubTextSearchResultActivity::class.java, intent).setup().get()
        ReaderSide.idle(100)
        return search
    }

    /**
     * How many search events the bus carries while [action] runs and the main thread gets through it.
     * An event taken back without end from the bus it is posted on to is cut off at 500 (by an error in
     * that posting), so the test fails instead of hanging.
     */
    private fun searchEventsOf(action: () -> Unit): Int {
        var count = 0
        val spy = object : DisposableObserver<SearchEvent>() {
            override fun onNext(event: SearchEvent) = check(++count < 500) { "a search event is posted on without end" }
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }
        RxBus.observe(SearchEvent::class.java, false, Int.MIN_VALUE).subscribe(spy)
        action()
        ReaderSide.idle(100)
        spy.dispose()
        return count
    }

    @Test
    fun searchingTheSelectedTextListsItsPlacesAndATappedPlaceTakesTheReaderThere() {
        // The text selected on the page; the selection popup's search action is chosen.
        val reader = searchFromTheReader("searched", "chapter")
        val search = searchScreen("chapter")

        // The result list of the search screen.
        assertEquals((1..3).map { "Text of chapter $it." }, search.resultFragment.results?.map { it?.text })
        assertEquals(3, search.resultFragment.listView.adapter.count)

        // The third chapter's match is tapped (handled once): the reader loads that chapter and, once ready, moves to the match.
        val list = search.resultFragment.listView
        assertTrue(searchEventsOf { list.performItemClick(list.adapter.getView(2, null, list), 2, 0L) } < 500)
        assertTrue(search.isFinishing)
        val web = shadowOf(reader.webView.webView)
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("Chapter 3"))
        ReaderSide.pageLoaded(reader)
        assertTrue(web.lastEvaluatedJavascript.contains("reader.moveToSerializedRange('r3')"))

        // The screen closed with its results; the reader handles that once.
        assertTrue(searchEventsOf { search.finish() } < 500)
        assertEquals("chapter", reader.lastSearchExtras?.getString("last_search_keyword"))

        // Back in the reader, a text selection opens its menu, whose search action opens a second search.
        ReaderSide.selectOnEpubPage(reader)
        ReaderSide.button(shadowOf(ReaderSide.app).latestPopupWindow.contentView, "검색")!!.performClick()
        ReaderSide.idle(100)
        assertEquals(3, searchScreen("Chapter 1").resultFragment.results?.size)
    }

    @Test
    fun aChapterThatHoldsTheWordAHundredTimesListsAHundredPlaces() {
        searchFromTheReader("common", "of")
        val search = startedSearchScreen()
        val web = search.getSearchWebView().webView
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadDataWithBaseURL.baseUrl)

        // The first chapter's page finds the word a hundred times, as many as a search lists.
        for (i in 1..100) search.textAroundSearchResult("r$i", "Text $i of chapter 1.", 0f)
        ReaderSide.idle(100)

        assertEquals(100, search.resultFragment.results?.count { it != null })
    }
}
