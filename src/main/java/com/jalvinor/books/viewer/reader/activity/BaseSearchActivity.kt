/*
 * Runs the reader's search screen, which has four tabs. The search_all_button tab hands the
 * keyword to the subclass's performSearch and shows its results in TextSearchResultFragment. The
 * other three tabs load dictionary or Wikipedia URLs into a web view. onCreate sets the theme and
 * layout, wires the tab clicks and the keyboard's search action through ClickDispatcher, and
 * selects the saved tab. onPostCreate then posts restoreSearchState, which refills the field from
 * intent extras and calls search. finish posts a sticky SearchQueryEvent when results exist, and a
 * TextSearchResultEvent on the bus closes the screen.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import app.ui.click.ClickDispatcher
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.view.NetworkErrorView
import com.jalvinor.books.viewer.reader.view.UnderlineTabIndicator
import com.jalvinor.books.viewer.main.applyTheme
import com.jalvinor.books.viewer.main.isDarkTheme
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.main.activity.RidiActivity.AffinityTag
import com.jalvinor.books.viewer.reader.KeyboardUtils
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.SearchEvent
import com.jalvinor.books.viewer.reader.SearchQueryEvent
import com.jalvinor.books.viewer.reader.TextSearchResultEvent
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.fragment.TextSearchResultFragment

abstract class BaseSearchActivity : BaseActivity() {
    open fun getSearchExtras(): Bundle? = null

    /**
     * Holds the current keyword, already cut to max_keyword_length by search; finish publishes it.
     */
    var keyword: String? = null

    /**
     * Holds the keyword the last performSearch ran for, as passed to search before any cutting. On
     * the search_all_button tab, repeating that same word skips performSearch.
     */
    var lastKeyword: String? = null

    final override val affinityTag: AffinityTag = AffinityTag.READER

    protected val handler by lazy { Handler(Looper.getMainLooper()) }

    val resultFragment: TextSearchResultFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.text_search_result_fragment) as TextSearchResultFragment
    }

    protected val loadingView: View by ViewUtils2.bindView(this, R.id.loading_view)

    val webView: WebView by ViewUtils2.bindView(this, R.id.web_view)

    abstract fun performSearch()

    /**
     * Empty keywords are ignored. On the search_all_button tab the web view and results are hidden
     * and performSearch runs only for a changed keyword. On the other tabs the selected tab's URL
     * is built from the cut keyword, e.g. "apple" on the English tab loads
     * buildDictionaryUrl("EN", "apple").
     */
    open fun search(keyword: String) {
        if (keyword.isEmpty()) return
        this.keyword = keyword.take(resources.getInteger(R.integer.max_keyword_length))
        resultFragment.setKeyword(this.keyword)
        if (findViewById<View>(R.id.search_all_button).isSelected) {
            loadingView.visibility = View.INVISIBLE
            webView.visibility = View.INVISIBLE
            webView.stopLoading()
            hideResults()
            if (keyword != lastKeyword) {
                lastKeyword = keyword
                performSearch()
            }
        } else {
            loadingView.visibility = View.VISIBLE
            errorView.visibility = View.GONE
            webView.loadData("", "text/plain", "UTF-8")
            // updateTabs keeps only one tab selected, so at most one branch runs; with none
            // selected, nothing loads.
            when {
                findViewById<View>(R.id.search_korean_dictionary_button).isSelected ->
                    webView.loadUrl(ViewerUrls.buildDictionaryUrl("KO", this.keyword ?: ""))
                findViewById<View>(R.id.search_eng_dictionary_button).isSelected ->
                    webView.loadUrl(ViewerUrls.buildDictionaryUrl("EN", this.keyword ?: ""))
                findViewById<View>(R.id.search_wikipedia_button).isSelected ->
                    webView.loadUrl(ViewerUrls.buildDictionaryUrl("WIKI", this.keyword ?: ""))
            }
        }
    }

    /**
     * Restores the last keyword if one exists and the new keyword is missing or equal to it; else
     * searches a non-empty new keyword; else only moves the cursor. Example: " cat " trims to
     * "cat", so with last "cat" the first case runs, while "dog" with last "cat" takes the second.
     */
    fun restoreSearchState() {
        val searchTextView = findViewById<EditText>(R.id.search_text_view)
        val savedKeyword = intent.getStringExtra(EXTRA_SEARCH_KEYWORD)?.trim()
        val savedLastKeyword = intent.getStringExtra(EXTRA_LAST_SEARCH_KEYWORD)
        when {
            savedLastKeyword != null && (savedKeyword == null || savedKeyword == savedLastKeyword) -> {
                searchTextView.setText(savedLastKeyword)
                showKeyboard(searchTextView)

                // Here the keyword is set without calling search, and the intent goes to the
                // subclass's handleIntent instead of a new performSearch.
                if (findViewById<View>(R.id.search_all_button).isSelected) {
                    keyword = savedLastKeyword
                    resultFragment.setKeyword(keyword)
                    handleIntent(intent)
                } else {
                    search(savedLastKeyword)
                }
            }

            savedKeyword != null && savedKeyword.isNotEmpty() -> {
                searchTextView.setText(savedKeyword)
                showKeyboard(searchTextView)
                search(savedKeyword)
            }
        }
        searchTextView.setSelection(searchTextView.length())
    }

    abstract fun handleIntent(intent: Intent)

    fun hideKeyboard(view: View) = KeyboardUtils.hideKeyboard(0, view)

    fun clearFocus(view: android.widget.EditText) = view.clearFocus()

    fun showKeyboard(view: View) {
        // Pan mode is set before the keyboard opens, so the window shifts to keep the field
        // visible rather than resizing.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        KeyboardUtils.showSoftInput(0, view)
    }

    fun hideResults() {
        findViewById<View>(R.id.bottom_container).visibility = View.GONE
    }

    fun showResults() {
        findViewById<View>(R.id.bottom_container).visibility = View.VISIBLE
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the inflated views take the dark or default
        // search style.
        if (isDarkTheme()) setTheme(R.style.AppTheme_Search_Dark)
        else setTheme(R.style.AppTheme_Search_Default)
        setContentView(R.layout.base_search_activity)
        // A value of 0 leaves the orientation alone; any other value becomes the requested
        // orientation.
        val fixedOrientation = intent.getIntExtra(EXTRA_FIXED_ORIENTATION, 0)
        if (fixedOrientation != 0) {
            requestedOrientation = fixedOrientation
        }
        // A tapped tab is selected and searches the field's word, as does the keyboard's search
        // action; the tab last searched with is selected at first.
        val searchText = findViewById<EditText>(R.id.search_text_view)
        val searchClickListener = ClickDispatcher(24, this, searchText)
        // The tab is selected before the dispatcher runs, so it is already marked when the click
        // is handled.
        searchTabIds.forEach { id -> findViewById<View>(id).setOnClickListener { updateTabs(it); searchClickListener.onClick(it) } }
        searchText.setOnEditorActionListener { view, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) searchClickListener.onClick(view) }
        }
        // lastUsedSearchType indexes searchTabIds, so it must be 0 to 3; updateTabs writes the
        // same value back.
        updateTabs(findViewById(searchTabIds[ReaderPreferences.lastUsedSearchType]))
        // The dictionary and Wikipedia tabs' pages show in the web view once loaded.
        webView.webChromeClient = ProgressWebChromeClient(findViewById(R.id.search_all_button), this)
        webView.webViewClient = ExternalLinkWebViewClient(null, errorView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.textZoom = 100
        // A tapped result (TextSearchResultEvent), which the reader goes to, closes the screen.
        RxBus.asObservable(SearchEvent::class.java, true, Int.MAX_VALUE)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { if (it is TextSearchResultEvent) finish() }
        RxBus.publish(AnalyticsEvents.LogScreenView("reader_search"))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // A 0 delay still defers restoreSearchState to a later main-loop pass, after the current
        // lifecycle callbacks return.
        handler.postDelayed({
            restoreSearchState()
        }, 0)
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /** The search tabs, in the order of lastUsedSearchType's values. */
    val searchTabIds = listOf(
        R.id.search_all_button,
        R.id.search_korean_dictionary_button,
        R.id.search_eng_dictionary_button,
        R.id.search_wikipedia_button
    )

    /**
     * Selects and disables the tab whose id matches the given view, so tapping it again does
     * nothing, and enables the others. The selected position is saved and moved to the indicator;
     * e.g. search_eng_dictionary_button stores 2 and sets currentIndex 2. Bold marks the selection
     * only when an indicator exists.
     */
    fun updateTabs(selected: View) {
        searchTabIds.forEachIndexed { index, buttonId ->
            val button = findViewById<Button>(buttonId)
            button.isSelected = (selected.id == button.id)
            button.isEnabled = !button.isSelected
            if (button.isSelected) {
                ReaderPreferences.lastUsedSearchType = when (buttonId) {
                    R.id.search_all_button -> 0
                    R.id.search_korean_dictionary_button -> 1
                    R.id.search_eng_dictionary_button -> 2
                    R.id.search_wikipedia_button -> 3
                    else -> throw IllegalArgumentException()
                }

                tabIndicator?.currentIndex = index
            }

            if (tabIndicator != null) {
                button.typeface = if (button.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
    }

    private val tabIndicator: UnderlineTabIndicator? by ViewUtils2.bindView(this, R.id.tab_indicator)

    private val errorView: NetworkErrorView by ViewUtils2.bindView(this, R.id.error_view)

    /**
     * Only on tablets: the web view and error view take the shorter side of the visible frame,
     * e.g. 1600 by 2560 gives 1600 for both. The result fragment gets both sides.
     */
    fun adjustContentWidth() {
        if (!ViewerUtils.isTabletScreen(this)) return

        val frame = Rect()
        window.decorView.getWindowVisibleDisplayFrame(frame)

        val width = frame.width()
        val height = frame.height()
        val minLength = Math.min(width, height)

        webView.layoutParams.width = minLength
        errorView.layoutParams.width = minLength

        resultFragment.adjustContentsWidth(width, height)
    }

    /**
     * Page up and page down first move focus to the active tab's view, the result list or the web
     * view, so the key acts there. Every event still reaches super.
     */
    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            if (findViewById<View>(R.id.search_all_button).isSelected) {
                resultFragment.listView.requestFocus()
            } else {
                webView.requestFocus()
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * The event is posted sticky and only when the fragment holds results, carrying the keyword
     * and getSearchExtras.
     */
    final override fun finish() {
        if (resultFragment.results != null) {
            RxBus.postSticky(SearchQueryEvent(keyword, getSearchExtras()))
        }

        super.finish()
    }

    final override fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat) {
        super.applyWindowInsets(view, windowInsets)
        // From API 35 on, the insets view is sized to the bottom navigation-bar inset.
        if (Build.VERSION.SDK_INT >= 35) {
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            insetsView.updateLayoutParams {
                height = insets.bottom
            }
        }
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        adjustContentWidth()
        applyTheme(newConfig.uiMode) { recreate() }
        tabIndicator?.run {
            // Reassigning currentIndex to itself after layout re-runs its setter with the new
            // sizes.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    currentIndex = currentIndex
                }
            })
        }
    }

    final override fun getBackgroundColor(): Int? {
        val searchBackgroundColor =
            ViewUtils2.resolveResourceId(R.attr.search_background_color, this)
        return getColor(searchBackgroundColor)
    }

    private val insetsView by lazy { findViewById<View>(R.id.insets_view) }

    companion object {
        const val EXTRA_SEARCH_KEYWORD = "search_keyword"

        const val EXTRA_LAST_SEARCH_KEYWORD = "last_search_keyword"
        
        internal const val EXTRA_FIXED_ORIENTATION = "fixed_orientation"
    }
}
