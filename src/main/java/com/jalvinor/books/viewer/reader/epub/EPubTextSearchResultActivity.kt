/*
 * Searches an EPUB's spines for a keyword one spine at a time, using a JavaScript-driven web view.
 * searchFromSpine resets the search state and calls advanceSpine, which skips blacklisted spines
 * and loads the next spine. For each match, searchCurrentText asks the page for a range, the
 * searchText callback passes that range to searchKeyword, and textAroundSearchResult records the
 * match and asks again. searchNextSpine flushes the spine's pending results and moves on. The
 * search stops after the last spine, on cancellation, or at 100 results. getSearchExtras and
 * handleIntent save and restore the last finished spine with its results, so a later search
 * resumes after that spine.
 */
package com.jalvinor.books.viewer.reader.epub

import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.jalvinor.books.viewer.reader.TextSearchResult
import com.jalvinor.books.viewer.reader.activity.BaseSearchActivity
import com.jalvinor.books.viewer.reader.epub.data.EpubBookDataSource
import java.io.Serializable
import logging.CursorUtil
import reader.webview.ReaderJsController
import reader.webview.ReaderWebView

class EPubTextSearchResultActivity : BaseSearchActivity() {

    /**
     * Locations are Serializable so they travel with the results in the saved extras;
     * getSearchExtras filters on spineIndex.
     */
    class SearchResultLocation(val spineIndex: Int, val range: String) : Serializable {
        companion object {
            private const val serialVersionUID: Long = -7883966076093801121
        }
    }

    override fun handleIntent(intent: Intent) {
        // The stored spine is the last finished one, so the search resumes at the next spine; with
        // no extra, -1 restarts at spine 0.
        var lastSearchSpine = intent.getIntExtra(EXTRA_LAST_SEARCH_SPINE, -1)
        val lastSearchResults = intent.getSerializableExtra(EXTRA_LAST_SEARCH_RESULTS) as ArrayList<*>?
        if (lastSearchResults != null && !lastSearchResults.isEmpty()) {
            resultFragment.clearResults()
            for (result in lastSearchResults) {
                resultFragment.addResult(result as TextSearchResult)
            }
        }
        searchFromSpine(lastSearchSpine + 1, false)
    }

    override fun getSearchExtras(): Bundle {
        val bundle = Bundle()
        // currentSpine is the spine being searched, or one past the end, so the last finished
        // spine is one less. For example, stopping inside spine 5 saves 4.
        bundle.putInt(EXTRA_LAST_SEARCH_SPINE, currentSpine - 1)

        val results = resultFragment.results
        if (results != null && !results.isEmpty()) {
            // Walking backwards keeps the indices of the unvisited items valid while items are
            // removed.
            for (i in (results.size - 1).downTo(0)) {
                val item = results[i]
                if (item == null) {
                    results.removeAt(i)
                } else if (!item.isToc) {
                    // Results of a spine that was not searched to the end are dropped unless the search was cancelled
                    if ((item.location as SearchResultLocation).spineIndex >= currentSpine) {
                        if (!cancelled)
                            results.removeAt(i)
                    }
                }
            }

            // Trailing table-of-contents entries with no result after them are trimmed; for
            // example, toc, result, toc becomes toc, result.
            while (results.size > 0)
            {
                val result = results[results.size - 1]
                if (!result.isToc)
                    break

                results.removeAt(results.size - 1);
            }

            bundle.putSerializable(EXTRA_LAST_SEARCH_RESULTS, results)
        }

        return bundle
    }

    val bookDataSource: EpubBookDataSource by lazy { SearchIntentProvider(this, 4).invoke() as EpubBookDataSource }
    private val searchWebView = lazy {
        // The flag is set inside the initializer, so onDestroy destroys the web view only if it
        // was ever created.
        hasWebView = true
        SearchIntentProvider(this, 5).invoke() as ReaderJsController
    }
    var currentSpine = DEFAULT_SPINE_INDEX
    var searchResultCount = 0
    var isSearching = false
    var cancelled = false

    /**
     * The current spine's matches wait here, and its TOC entries wait in pendingTocResults, until
     * the spine ends or the search stops. Both lists are null before the first search.
     */
    var pendingResults : ArrayList<TextSearchResult>? = null
    var pendingTocResults : ArrayList<TextSearchResult>? = null

    //region JavaScriptInterface
    @JavascriptInterface
    fun searchText(range: String) {
        // WebView calls JavascriptInterface methods on a background thread, so the work is posted
        // to the UI thread.
        runOnUiThread {
            searchKeyword(range, keyword)
        }
    }

    @JavascriptInterface
    fun textAroundSearchResult(range: String, text: String, pageOffsetInSpine: Float) {
        runOnUiThread {
            // Callbacks that arrive after the search has stopped are ignored.
            if (!isSearching) return@runOnUiThread
            ++searchResultCount
            pendingResults = pendingResults ?: ArrayList()
            // Results record the spine being searched, as TOC entries do; getSearchExtras compares
            // against it.
            val currentSpine = this.currentSpine
            val result = EPubTextSearchResult(text, currentSpine, pageOffsetInSpine)
            result.location = SearchResultLocation(currentSpine, range)
            pendingResults?.add(result)
            // The next match of the spine is searched for, until the page answers "null".
            searchCurrentText()
        }
    }

    @JavascriptInterface
    fun searchNextSpine() {
        runOnUiThread {
            // The spine's results, under its table-of-contents entries, go to the list.
            val results = pendingResults
            // TOC entries are added only when the spine had a match, so headings for a spine with
            // no results never reach the list.
            if (!results.isNullOrEmpty()) {
                pendingTocResults?.forEach { resultFragment.addResult(it) }
                results.forEach { resultFragment.addResult(it) }
            }
            pendingTocResults?.clear()
            results?.clear()
            currentSpine++;
            advanceSpine();
        }
    }
    //endregion

    @JavascriptInterface
    fun addEPubTextSearchTocItemWithPageOffsetOfAnchor(pageOffset: Float) {
        runOnUiThread {
            val tocResult = EPubTextSearchResult("", currentSpine, pageOffset)
            tocResult.isToc = true
            // An entry that arrives before any search has started is dropped, because the list is
            // still null.
            pendingTocResults?.add(tocResult)
        }
    }

    @JavascriptInterface
    fun log(log: String) {
        // This logs directly on the bridge thread, unlike the other callbacks.
        CursorUtil.log(ReaderWebView::class.java, "spine: $currentSpine, $log", null)
    }

    companion object {
        //region Constants
        private const val EXTRA_LAST_SEARCH_SPINE = "last_search_spine"
        private const val EXTRA_LAST_SEARCH_RESULTS = "last_search_results"
        const val DEFAULT_SPINE_INDEX = 0
        //endregion
    }

    //region Search

    fun getSearchWebView(): ReaderJsController {
        return searchWebView.value
    }

    fun advanceSpine() {
        // Blacklisted spines are skipped by recursion, one call for each skipped spine.
        if (bookDataSource.isBlacklistedSpine(currentSpine)) {
            currentSpine++
            advanceSpine()
            return
        }

        // Reaching the spine count, or a cancellation, ends the search and commits the result
        // list.
        if (cancelled || currentSpine >= bookDataSource.numSpines) {
            isSearching = false
            hideResults()
            resultFragment.commitResults()
            return
        }

        getSearchWebView().loadSpine(currentSpine)
    }

    fun searchCurrentText() {
        // The count includes restored results, so a resumed search stops at 100 results in total.
        // When the search was cancelled, the pending results are discarded.
        if (cancelled || searchResultCount >= 100) {
            isSearching = false
            hideResults()
            val results = pendingResults
            if (!cancelled && !results.isNullOrEmpty()) {
                pendingTocResults?.forEach { resultFragment.addResult(it) }
                results.forEach { resultFragment.addResult(it) }
            }
            resultFragment.commitResults()
            return
        }

        val escapedKeyword = escapeJsString(keyword!!)
        getSearchWebView().evaluateScript("android.searchText(reader.searchText('$escapedKeyword'))")
    }

    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if (c.isLetterOrDigit() || c == ' ') {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return sb.toString()
    }

    fun searchFromSpine(spine: Int, newSearch: Boolean) {
        if (bookDataSource.isBlacklistedSpine(spine)) {
            searchFromSpine(spine + 1, newSearch);
            return;
        }

        // A running search is cancelled, and this call is retried on the web view every 100 ms
        // until the old search has set isSearching to false.
        if (isSearching) {
            cancelled = true
            webView().postDelayed(SearchFromSpineDelayedRunnable(spine, newSearch), 100)
            return
        }

        cancelled = false
        isSearching = true
        pendingTocResults = ArrayList()
        pendingResults = ArrayList()
        currentSpine = spine
        if (newSearch) {
            resultFragment.clearResults()
        }

        val results = resultFragment.results
        // In a resumed search, the restored results count toward the 100-result limit.
        searchResultCount = results?.size ?: 0

        showResults()
        advanceSpine()
    }


    private inner class SearchFromSpineDelayedRunnable(private val spine: Int, private val newSearch: Boolean) : Runnable {
        override fun run() {
            searchFromSpine(spine, newSearch);
        }
    }

    override fun performSearch() {
        searchFromSpine(0, true)
    }

    /** Starts the search of the keyword from the first spine, unless the selected tab's search already runs. */
    fun startSearch() {
        if (!isSearching) performSearch()
    }

    /**
     * Takes the range of the next match in the spine: asks for the text around it, or, when the
     * page script reports none ("null"), goes on with the next spine.
     */
    fun searchKeyword(range: String, keyword: String?) {
        if (range == "null") {
            getSearchWebView().evaluateScript("android.searchNextSpine()")
            return
        }
        // Single quotes in the range are escaped so that it fits inside the quoted JS argument.
        val escaped = range.replace("'", "\\'")
        getSearchWebView().evaluateScript(
            "android.textAroundSearchResult('$escaped', reader.textAroundSearchResult(10, 100), reader.getPageOfSearchResult())"
        )
    }

    override fun search(keywordToSearch: String) {
        super.search(keywordToSearch);
        if (isSearching) showResults() else hideResults()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Posting with zero delay starts the search only after the current message, which is still
        // running creation, has finished.
        handler.postDelayed({ startSearch() }, 0)
    }

    var hasWebView = false

    override fun onDestroy() {
        if (hasWebView) {
            getSearchWebView().destroy()
        }
        super.onDestroy()
    }

    private fun webView(): ReaderWebView {
        // searchFromSpine uses this view's postDelayed queue for its retries.
        return getSearchWebView().view
    }
}
