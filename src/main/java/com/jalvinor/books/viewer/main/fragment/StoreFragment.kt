/*
 * Hosts the store web view under an in-app search bar that switches among three modes: a
 * recent-keyword list, an instant-search suggestion list, and result mode, where both lists are
 * hidden and the web view is in front. Typing schedules a debounced instant-search request, and
 * its reply fills the suggestion list only if the mode and text still match. Enter, a
 * recent-keyword tap, restored state and search links inside the page all go through submitSearch,
 * which records the keyword, switches to result mode and loads the search page. setViewMode
 * changes list visibility and the bar's selected state, and viewMode plus the bar text survive
 * recreation through the saved-instance bundle.
 */
package com.jalvinor.books.viewer.main.fragment

import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.AppConfig
import com.jalvinor.books.viewer.api.SearchApi
import com.jalvinor.books.viewer.api.callback.ApiCallback
import com.jalvinor.books.viewer.common.InAppUrls
import com.jalvinor.books.viewer.common.view.ChromeClient
import com.jalvinor.books.viewer.main.activity.StoreBookDetailsActivity
import com.jalvinor.books.viewer.main.view.SearchTopBar
import com.jalvinor.books.viewer.main.view.search.InstantSearchAdapter
import com.jalvinor.books.viewer.main.view.search.RecentKeywordAdapter
import com.jalvinor.books.viewer.main.event.SearchResetEvent
import com.jalvinor.books.viewer.main.event.SearchVisibleEvent
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.helper.view.InputMethodUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import org.droidparts.adapter.widget.TextWatcherAdapter

@TargetApi(Build.VERSION_CODES.KITKAT)
class StoreFragment : LinkCheckingWebViewFragment() {
    companion object {
        /**
         * Keys under which onSaveInstanceState stores the mode name and the bar text;
         * onViewCreated reads both back.
         */
        private const val KEY_IN_APP_SEARCH_VIEW_MODE = "state_key_in_app_search_view_mode"
        private const val KEY_IN_APP_SEARCH_KEYWORD = "state_key_in_app_search_keyword"

        // Delay before reacting to taps in the search lists
        private val transitionDelay = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !AppConfig.isTransitionEnabled()) {
            0L
        } else {
            100L
        }
    }

    /**
     * RECENT shows the keyword list, INSTANT shows the suggestion list, and RESULT hides the list
     * container so the web view is visible.
     */
    private enum class ViewMode {
        RECENT,
        INSTANT,
        RESULT
    }

    private val searchTopBar by ViewHelper.bindView<SearchTopBar>(this, R.id.search_top_bar)
    private val searchTopBarTopDivider by ViewHelper.bindView<View>(this, R.id.search_top_bar_top_divider)
    private val searchListContainer by ViewHelper.bindView<LinearLayout>(this, R.id.search_list_container)
    private val spaceBelowSearchList by ViewHelper.bindView<View>(this, R.id.space_below_search_list)
    private val instantSearchResultView by ViewHelper.bindView<ListView>(this, R.id.instant_search_result)
    /**
     * Both adapters are plain fields created once per fragment instance, not through the view
     * bindings.
     */
    private val instantSearchAdapter = InstantSearchAdapter()
    private val recentSearchKeywordsView by ViewHelper.bindView<ListView>(this, R.id.recent_search_keywords)
    private val recentKeywordAdapter = RecentKeywordAdapter()
    /**
     * Clear-all footer of the recent list; non-null exactly while it is attached, so at most one
     * footer is ever added.
     */
    private var footerView: View? = null
    /**
     * Set by submitSearch and cleared by SearchResetEvent; setViewMode uses it to choose the
     * backdrop colour below the lists.
     */
    private var searchSubmitted: Boolean = false

    /**
     * The bar's selected flag marks active search editing; instant searches are scheduled and run
     * only while it is set.
     */
    private val isSearchTopBarSelected: Boolean
        get() = searchTopBar.isSelected

    /**
     * Only setViewMode writes this, and it does so after updating the views.
     */
    private var viewMode = ViewMode.RESULT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        spaceBelowSearchList.setOnClickListener {
            InputMethodUtils.hideSoftInput(searchTopBar)
            setViewMode(ViewMode.RESULT)
        }

        // Adds the footer lazily when the list first becomes non-empty and removes it when the
        // list empties; a footer tap clears all keywords after transitionDelay.
        recentKeywordAdapter.setOnItemsChanged {
            if (it.isNotEmpty()) {
                if (footerView == null) {
                    footerView = LayoutInflater
                            .from(context)
                            .inflate(R.layout.recent_in_app_search_keyword_footer, recentSearchKeywordsView, false)
                    recentSearchKeywordsView.addFooterView(footerView)
                    footerView!!.setOnClickListener {
                        view.postDelayed({
                            recentKeywordAdapter.clearKeywords()
                        }, transitionDelay)
                    }
                }
            } else {
                recentSearchKeywordsView.removeFooterView(footerView)
                footerView = null
            }
        }
        recentSearchKeywordsView.adapter = recentKeywordAdapter
        // The adapter is attached before reload so the items-changed callback above can already
        // attach the footer.
        recentKeywordAdapter.reload()
        recentSearchKeywordsView.setOnItemClickListener { parent, _, position, _ ->
            view.postDelayed({
                // The footer sits after the items, so its position equals count (3 with three
                // keywords) and it never reaches getKeyword; the check also covers the list
                // shrinking during the delay.
                if (position >= recentKeywordAdapter.count) {
                    return@postDelayed
                }
                val keyword = recentKeywordAdapter.getKeyword(position)
                submitSearch(keyword, true)
            }, transitionDelay)
        }

        instantSearchResultView.adapter = instantSearchAdapter
        instantSearchResultView.setOnItemClickListener { parent, _, position, _ ->
            view.postDelayed({
                if (position >= instantSearchAdapter.count) {
                    return@postDelayed
                }
                val book = instantSearchAdapter.getBook(position)
                // Adult-only books show a dialog instead of opening details, and their title is
                // not added to recent keywords.
                if (book.isAdultOnly) {
                    AlertDialog.Builder(context)
                            .setTitle("성인 도서 검색 제한 안내")
                            .setMessage("성인 도서는 정책상 앱 내 검색에서 확인할 수 없습니다. 서점 내 검색을 이용해주세요.")
                            .setPositiveButton("확인", null)
                            .show()
                    return@postDelayed
                }
                recentKeywordAdapter.addKeyword(book.title)
                // The book title, not the typed text, becomes the recent keyword; the title also
                // rides along as book_title, which openUrl reads back for detail links coming from
                // the page.
                openBookDetails(book.title, InAppUrls.getBookDetailsUrl(book.id, true) + "?book_title=" + Uri.encode(book.title))
            }, transitionDelay)
        }

        searchTopBar.addTextChangedListener(TextWatcherAdapter(searchTopBar, object : TextWatcherAdapter.TextWatcherListener {
            // Holds the last scheduled runnable so that each keystroke cancels the previous one
            // and only the latest text is searched.
            private var pending: Runnable? = null

            override fun onTextChanged(view: EditText, text: String) {
                scheduleInstantSearch(text)
            }

            private fun scheduleInstantSearch(s: String) {
                pending?.let {
                    view.removeCallbacks(it)
                }
                // The pending run is cancelled before this check. submitSearch switches to RESULT
                // before calling setText, so its text change schedules nothing.
                if (!isSearchTopBarSelected) {
                    return
                }
                pending = Runnable {
                    // Rechecked when the runnable fires because the bar may have been deselected
                    // during the delay.
                    if (isSearchTopBarSelected) {
                        showInstantSearch(s)
                    }
                }
                // Longer keywords wait longer before the instant search starts
                view.postDelayed(pending, when {
                    s.isBlank() -> 0L
                    s.length >= 20 -> 1000L
                    else -> 100L
                })
            }
        }))
        // On finger release, selects the bar and shows suggestions for the current text, or the
        // recent list if it is blank; returning false leaves normal EditText touch handling
        // intact.
        searchTopBar.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                setSearchTopBarSelected(true)
                showInstantSearch()
            }
            false
        }
        searchTopBar.setOnKeyListener { _, keyCode, event ->
            val isHandled = if (event.action == KeyEvent.ACTION_UP && viewMode != ViewMode.RESULT) {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        submitSearch(searchTopBar.text.toString(), true)
                        true
                    }
                    KeyEvent.KEYCODE_BACK -> {
                        setViewMode(ViewMode.RESULT)
                        true
                    }
                    else -> false
                }
            } else {
                false
            }
            isHandled
        }
        webView.settings.setSupportZoom(false)
        webView.webChromeClient = ChromeClient(progressView)
        webView.webViewClient = object : LoginCheckingWebViewClient() {
            // A link to the search page path whose q differs from the bar text becomes a full
            // submitSearch, which records it and replaces history; the same keyword goes to the
            // parent handler. Only paths are compared, not hosts.
            override fun handleUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                if (uri.path == Uri.parse(InAppUrls.IN_APP_SEARCH_PAGE).path) {
                    val keyword = uri.getQueryParameter("q")
                    if (keyword != null && keyword != searchTopBar.text.toString()) {
                        submitSearch(keyword, false)
                        return true
                    }
                }
                return super.handleUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                val uri = Uri.parse(url)
                // Only in RESULT mode does a search-page load copy its q into the bar, so text
                // being typed in list modes is left as is; since the bar is unselected there, no
                // instant search follows.
                if (viewMode == ViewMode.RESULT) {
                    if (uri.path == Uri.parse(InAppUrls.IN_APP_SEARCH_PAGE).path) {
                        val keyword = uri.getQueryParameter("q")
                        if (keyword != null) {
                            searchTopBar.setText(keyword)
                        }
                    }
                }
                super.onPageStarted(view, url, favicon)
            }
        }
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setOnKeyListener { v, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // Back steps through web history unless a history clear is pending; returning
                    // false lets the key propagate to the host.
                    if (event.action == KeyEvent.ACTION_UP && webView.canGoBack() && !isClearHistoryPending) {
                        webView.goBack()
                        true
                    } else {
                        false
                    }
                }
                else -> false
            }
        }

        searchTopBar.setSmoothTransitionEnabled(false)
        // A restored RESULT mode with a non-blank keyword re-submits the search and reloads the
        // page; list modes only put the text back. Because the mode is set first and selects the
        // bar, that setText triggers an instant search.
        if (savedInstanceState != null) {
            setViewMode(ViewMode.valueOf(savedInstanceState.getString(KEY_IN_APP_SEARCH_VIEW_MODE, ViewMode.RESULT.name)))
            val searchKeyword = savedInstanceState.getString(KEY_IN_APP_SEARCH_KEYWORD, searchTopBar.text.toString())
            if (viewMode == ViewMode.RESULT) {
                if (!searchKeyword.isBlank()) {
                    submitSearch(searchKeyword, true)
                }
            } else {
                searchTopBar.setText(searchKeyword)
            }
        } else {
            setViewMode(ViewMode.RESULT)
        }
        searchTopBar.setSmoothTransitionEnabled(true)
    }

    override fun onStart() {
        super.onStart()
        // Subscribed on every start; the lifecycle scope provider disposes these subscriptions at
        // the matching stop.
        subscribeBusEvents()
    }

    override fun openUrl(url: String, onFinished: (hasError: Boolean) -> Unit) {
        val uri = Uri.parse(url)
        // Book-detail URLs open the details activity with the book_title parameter, which may be
        // null, and onFinished reports success immediately without loading anything.
        if (InAppUrls.isBookDetailsUrl(uri, true)) {
            openBookDetails(uri.getQueryParameter("book_title"), url)
            onFinished.invoke(false)
        } else {
            super.openUrl(url, onFinished)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_IN_APP_SEARCH_VIEW_MODE, viewMode.name)
        outState.putString(KEY_IN_APP_SEARCH_KEYWORD, searchTopBar.text.toString())

        super.onSaveInstanceState(outState)
    }

    /**
     * Does nothing without a view and shows a toast for blank input. forceReplace is ORed into the
     * pending history clear, so an already pending clear is never cancelled here.
     */
    private fun submitSearch(keyword: String, forceReplace: Boolean = true) {
        if (view == null) {
            return
        }

        if (keyword.isBlank()) {
            Toast.makeText(context, "검색어를 입력해주세요.", Toast.LENGTH_SHORT).show()
            return
        }

        // Must precede setText: leaving INSTANT deselects the bar, so the text watcher schedules
        // no instant search for the submitted keyword.
        setViewMode(ViewMode.RESULT)

        searchSubmitted = true
        searchTopBar.setText(keyword)
        InputMethodUtils.hideSoftInput(searchTopBar)
        recentKeywordAdapter.addKeyword(keyword)
        setClearHistoryPending(isClearHistoryPending || forceReplace)
        webView.loadUrl(InAppUrls.IN_APP_SEARCH_PAGE + "?q=" + Uri.encode(keyword))
        requestFocusIfVisible(webView)
    }

    /**
     * The default argument reads the current bar text. Non-blank text enters INSTANT, and if the
     * adapter already holds results for that exact keyword, no new request is sent.
     */
    private fun showInstantSearch(keyword: String? = searchTopBar.text.toString()) {
        if (view == null) {
            return
        }
        if (keyword != null && keyword.isNotBlank()) {
            setViewMode(ViewMode.INSTANT)
            if (keyword == instantSearchAdapter.keyword) {
                return
            }
            SearchApi.instantSearchService.search(keyword, 3, "<b>", "</b>")
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable<SearchApi.SearchResponse>(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(object : ApiCallback<SearchApi.SearchResponse>() {
                        override fun onSuccess(response: SearchApi.SearchResponse) {
                            // Stale replies are dropped: a request for "ab" that returns after the
                            // text became "abc", or after leaving INSTANT, changes nothing.
                            if (!isCurrentInstantSearch()) {
                                return
                            }
                            instantSearchAdapter.keyword = keyword
                            instantSearchAdapter.books = response.books
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            if (!isCurrentInstantSearch()) {
                                return
                            }
                            // The keyword is cleared on error so that the same text issues a fresh
                            // request next time instead of matching the shortcut above.
                            instantSearchAdapter.keyword = ""
                            instantSearchAdapter.books = listOf()
                        }

                        private fun isCurrentInstantSearch(): Boolean {
                            if (viewMode != ViewMode.INSTANT) {
                                return false
                            }
                            if (keyword != searchTopBar.text.toString()) {
                                return false
                            }
                            return true
                        }
                    })
        } else {
            // Blank text falls back to the recent list and empties the suggestions, also resetting
            // the keyword shortcut.
            setViewMode(ViewMode.RECENT)
            instantSearchAdapter.keyword = ""
            instantSearchAdapter.books = listOf()
        }
    }

    private fun openBookDetails(title: String?, bookDetailsUrl: String?) {
        startActivity(Intent(context, StoreBookDetailsActivity::class.java)
                .putExtra("title", title)
                .putExtra("url", bookDetailsUrl))
    }

    private fun requestFocusIfVisible(v: View) {
        // Focus is requested only while the fragment is marked visible to the user.
        if (userVisibleHint) {
            v.requestFocus()
        }
    }

    private fun requestSearchTopBarFocus(v: SearchTopBar) {
        // Retries every 100 ms until showSoftInput returns true, stopping once the fragment is no
        // longer resumed or visible.
        if (!isResumed || !userVisibleHint) {
            return
        }
        requestFocusIfVisible(v)
        // Retry until the soft keyboard can be shown
        if (!InputMethodUtils.showSoftInput(v)) {
            v.postDelayed({
                requestSearchTopBarFocus(v)
            }, 100)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // On becoming visible in a list mode, reselects the bar and requests focus after a post;
        // in RESULT mode the web view gets focus. Hiding while resumed only clears the bar's
        // focus.
        if (isVisible && userVisibleHint) {
            if (viewMode != ViewMode.RESULT) {
                setSearchTopBarSelected(true)
                view!!.post {
                    requestSearchTopBarFocus(searchTopBar)
                }
            } else {
                webView.requestFocus()
            }
        } else if (isResumed) {
            searchTopBar.clearFocus()
        }
    }

    private fun subscribeBusEvents() {
        RxBus.asObservable(SearchResetEvent::class.java)
                .`as`(AutoDispose.autoDisposable<SearchResetEvent>(AndroidLifecycleScopeProvider.from(this)))
                .subscribe {
                    // A reset blanks the page with a history clear (skipped if it is already
                    // blank), forgets the submitted state and the text, and returns to RESULT.
                    if (webView.url != "about:blank") {
                        setClearHistoryPending(true)
                        webView.loadUrl("about:blank")
                    }
                    searchSubmitted = false
                    searchTopBar.setText(null)
                    setViewMode(ViewMode.RESULT)
                }
        RxBus.asObservable(SearchVisibleEvent::class.java)
                .filter {
                    // SearchVisibleEvent only closes the lists when the fragment is resumed,
                    // visible and currently showing one.
                    isResumed && userVisibleHint && viewMode != ViewMode.RESULT
                }
                .`as`(AutoDispose.autoDisposable<SearchVisibleEvent>(AndroidLifecycleScopeProvider.from(this)))
                .subscribe {
                    setViewMode(ViewMode.RESULT)
                }
    }

    private fun setSearchTopBarSelected(isSelected: Boolean) {
        searchTopBar.isSelected = isSelected
        // The divider above the bar is hidden while the bar is selected and shown otherwise.
        searchTopBarTopDivider.visibility = if (isSelected) View.GONE else View.VISIBLE
    }

    private fun setViewMode(viewMode: ViewMode) {
        setSearchTopBarSelected(viewMode != ViewMode.RESULT)
        if (viewMode == ViewMode.RESULT) {
            searchListContainer.visibility = View.GONE
            requestFocusIfVisible(webView)
        } else {
            // After a search the backdrop uses a tinted colour over the result page; before any
            // search it uses the theme background.
            spaceBelowSearchList.setBackgroundColor(
                    if (searchSubmitted) {
                        ViewHelper.getColorCompat(context!!, R.color.bluegray_100_70)
                    } else {
                        ViewHelper.getColorCompat(context!!, ViewHelper.resolveAttributeResId(context!!, R.attr.themeBackground))
                    }
            )
            searchListContainer.visibility = View.VISIBLE
            recentSearchKeywordsView.visibility = if (viewMode == ViewMode.RECENT) View.VISIBLE else View.GONE
            instantSearchResultView.visibility = if (viewMode == ViewMode.INSTANT) View.VISIBLE else View.GONE
            requestFocusIfVisible(searchTopBar)
        }
        // Assigned last, so focus and visibility changes above still see the previous mode.
        this.viewMode = viewMode
    }
}
