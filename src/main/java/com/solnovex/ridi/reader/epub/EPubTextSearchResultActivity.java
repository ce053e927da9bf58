/*
 * Runs a keyword search over an EPUB book inside a hidden WebView and feeds the matches into the
 * inherited result adapter. Control passes back and forth between Java and page script. loadSpine
 * loads one spine, and onPageLoaded sets up the reader script. runSearch asks the script for the
 * next match, and the script calls back searchText, textAroundSearchResult or searchNextSpine,
 * each of which re-enters the loop on the UI thread. The searching and restartPending flags let a
 * new request stop a running loop, and saveSearchState and restoreSearchState resume from the
 * spine that was in progress.
 */
package com.solnovex.ridi.reader.epub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnovex.ridi.Logger;
import com.solnovex.ridi.R;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.reader.TextSearchResult;
import com.solnovex.ridi.reader.activity.AppConfig;
import com.solnovex.ridi.reader.activity.ReaderBaseActivity;
import com.solnovex.ridi.reader.epub.data.EpubBookDataSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EPubTextSearchResultActivity extends ReaderBaseActivity {
    private EpubBookDataSource dataSource;
    private EpubRenderingContext renderingContext;

    private EPubWebView webView;
    /**
     * True from searchFromSpine until loadSpine or searchCurrentPage ends the loop, so two loops
     * never drive the same WebView.
     */
    private boolean searching;
    /**
     * Set by a request that arrives while a loop is running; the loop checks it before loading the
     * next spine or searching again, then stops so the delayed retry can start.
     */
    private boolean restartPending;
    /**
     * Spine being searched; only searchNextSpine advances it during a loop.
     */
    private int spineIndex;

    // used to calculate the page numbers of search results.
    private List<Integer> pageIndexes;
    /**
     * -1 when the intent carries no total, which makes every computed progress -1.
     */
    private int totalPages;
    private boolean doublePageMode;

    /**
     * Results held by the adapter, restored ones included; searching stops once this reaches 100.
     */
    private int resultCount;

    /**
     * Where a match lives: its spine and the range string the page script returned. It is
     * Serializable so results can be stored in the Bundle built by saveSearchState.
     */
    static class SearchResultLocation implements Serializable {
        private static final long serialVersionUID = -7883966076093801121L;
        public final int spineIndex;
        public final String range;

        SearchResultLocation(int spineIndex, String range) {
            this.spineIndex = spineIndex;
            this.range = range;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataSource = (EpubBookDataSource) getIntent().getSerializableExtra("data_source");
        renderingContext = (EpubRenderingContext) getIntent().getSerializableExtra("rendering_context");
        pageIndexes = getIntent().getIntegerArrayListExtra("page_indexes");
        totalPages = getIntent().getIntExtra("total_pages", -1);
        doublePageMode = getIntent().getBooleanExtra("double_page_mode", false);

        // doSearch comes from the base class and runs once, AppConfig.getStartDelay() milliseconds
        // after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doSearch();
            }
        }, AppConfig.getStartDelay());
    }

    @Override
    protected void startSearch() {
        searchFromSpine(0, true);
    }

    /**
     * Created on the first search and reused afterwards. It stays invisible but is added to the
     * container, so it has a real size of one column width by the rendering height, converted to
     * pixels, for the page script to lay out against.
     */
    private void createWebView() {
        webView = new EPubWebView(this);
        int width = ViewHelper.toPixels(this, renderingContext.columnWidth);
        int height = ViewHelper.toPixels(this, renderingContext.height);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        webView.setLayoutParams(params);
        webView.setVisibility(View.INVISIBLE);
        webView.setBookDataSource(dataSource);
        webView.setRenderingContext(renderingContext);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoaded();
            }
        });
        // Exposes the @JavascriptInterface methods below to page script under the name android,
        // which is how runSearch and requestTextAround receive their answers.
        webView.addJavascriptInterface(this, "android");
        ViewGroup container = (ViewGroup) findViewById(R.id.search_result_container);
        container.addView(webView);
    }

    private void searchFromSpine(int startSpine, boolean newSearch) {
        // Retries every 100 ms until the running loop sees restartPending and clears searching.
        // webView is non-null here because the call that set searching also created it.
        if (searching) {
            // a search is still running: ask it to stop and retry shortly.
            restartPending = true;
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchFromSpine(startSpine, newSearch);
                }
            }, 100L);
            return;
        }

        restartPending = false;
        searching = true;
        spineIndex = startSpine;
        if (newSearch)
            resultAdapter.clearResults();
        resultCount = resultAdapter.getResults().size();
        if (webView == null)
            createWebView();
        onSearchStarted();
        loadSpine();
    }

    private void loadSpine() {
        // Ends the search when a restart was requested or every spine has been searched.
        if (restartPending || spineIndex >= dataSource.getNumSpines()) {
            searching = false;
            onSearchFinished();
            return;
        }

        webView.loadSpine(spineIndex);
    }

    private void onPageLoaded() {
        EpubRenderingContext rc = renderingContext;
        webView.loadReaderScript();
        // Page offsets of matches come from this layout, so it is built from the same rendering
        // context the reader passed in.
        webView.initReader(rc.pageWidthUnit, rc.height, rc.doublePageMode, rc.scrollMode, "", 0);
        webView.reviseImagesInSpine(rc.columnWidth, rc.height);
        webView.setCalcPageForDoublePageMode(doublePageMode);
        searchCurrentPage();
    }

    private void searchCurrentPage() {
        // Runs once per loaded spine and again after each match, so the cap is checked before
        // every script search; at 100 results the search ends even partway through a spine.
        if (restartPending || resultCount >= 100) {
            searching = false;
            onSearchFinished();
            return;
        }
        runSearch(keyword);
    }

    private void addSearchResult(String range, String context, float offsetInPage) {
        TextSearchResult result;
        // Example in single-page mode: offsetInPage 2.7 gives page 2. In spine 3 with
        // pageIndexes[2] = 40 that becomes page 42, and with totalPages 200 the progress is (42 +
        // 1) * 100 / 200 = 21. Double-page mode doubles both the offset and the spine start.
        int pageInSpine = doublePageMode ? (int) (offsetInPage * 2) : (int) offsetInPage;
        // Spines beyond the known page table get page and progress -1.
        if (spineIndex < pageIndexes.size()) {
            if (spineIndex > 0) {
                int spinePos = pageIndexes.get(spineIndex - 1);
                pageInSpine = doublePageMode ? pageInSpine + spinePos * 2 : pageInSpine + spinePos;
            }
            int progress = this.totalPages == -1 ? -1 : (pageInSpine + 1) * 100 / this.totalPages;
            result = new TextSearchResult(new SearchResultLocation(spineIndex, range), pageInSpine, progress, context);
        } else {
            result = new TextSearchResult(new SearchResultLocation(spineIndex, range), -1, -1, context);
        }

        resultAdapter.addResult(result);
        resultAdapter.notifyResultsChanged();
        resultCount++;
    }

    @Override
    protected Bundle saveSearchState() {
        Bundle bundle = new Bundle();
        // Points at the last fully searched spine; restoreSearchState resumes at this value plus
        // one, which is the spine that was in progress.
        bundle.putInt("last_search_spine", spineIndex - 1);
        ArrayList<TextSearchResult> list = resultAdapter.getResults();
        // Walks backwards so removals don't shift entries not yet visited. Null entries are
        // dropped. Unless a restart is pending, matches from the in-progress spine or later are
        // dropped too, because the resumed search finds them again.
        for (int i = list.size() - 1; 0 <= i; i--) {
            TextSearchResult r = list.get(i);
            if (null == r) {
                list.remove(i);
                continue;
            }
            SearchResultLocation location = (SearchResultLocation) r.location;
            if (!restartPending && location.spineIndex >= spineIndex)
                list.remove(i);
        }
        bundle.putSerializable("last_search_results", list);
        return bundle;
    }

    @Override
    protected void restoreSearchState(Intent intent) {
        int searchedSpine = intent.getIntExtra("last_search_spine", -1);
        // Reads the list written by saveSearchState; an absent or empty list leaves the adapter
        // untouched.
        List<TextSearchResult> results = (ArrayList<TextSearchResult>) intent.getSerializableExtra("last_search_results");
        if (null != results && !results.isEmpty()) {
            resultAdapter.clearResults();
            for (TextSearchResult r : results) {
                resultAdapter.addResult(r);
            }
            resultAdapter.notifyResultsChanged();
        }
        // newSearch is false so the restored results survive; with no saved spine this starts at
        // spine 0.
        searchFromSpine(searchedSpine + 1, false);
    }

    private void runSearch(String text) {
        // Backslashes are escaped before quotes so the backslash added for each quote isn't
        // doubled; the keyword then fits inside the single-quoted JS string literal.
        text = text.replace("\\", "\\\\").replace("'", "\\'");
        String js = String.format(Locale.US,
                "android.searchText(searcher.searchText('%s'))",
                text);
        webView.evaluateScript(js);
    }

    private void requestTextAround(String rangeString) {
        rangeString = rangeString.replace("'", "\\'");
        int left = 10;
        int right = 100;
        // These expressions run in the page, and their values become the context and offset
        // arguments of the textAroundSearchResult callback.
        String range = String.format(Locale.US,
                "searcher.textAroundSearchResult(%d, %d)",
                left, right);
        String js = String.format(Locale.US,
                "android.textAroundSearchResult('%s', %s, %s)",
                rangeString, range, "searcher.getPageOffsetOfSearchResult()");
        webView.evaluateScript(js);
    }

    @JavascriptInterface
    public void searchText(final String encodedRange) {
        // Bridge callbacks arrive on a WebView background thread, so the work moves to the UI
        // thread before touching the WebView or adapter. The literal string null means no further
        // match in this spine, and the script is then asked to call searchNextSpine.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (encodedRange.equals("null"))
                    webView.evaluateScript("android.searchNextSpine()");
                else
                    requestTextAround(encodedRange);
            }
        });
    }

    @JavascriptInterface
    public void textAroundSearchResult(final String range, final String context, final float offsetInPage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After recording a match, the loop searches again in the same spine.
                addSearchResult(range, context, offsetInPage);
                searchCurrentPage();
            }
        });
    }

    @JavascriptInterface
    public void searchNextSpine() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loadSpine then decides whether the book is finished, so the end-of-book check
                // stays in one place.
                spineIndex++;
                loadSpine();
            }
        });
    }

    @JavascriptInterface
    public void log(String text) {
        // Lets page script log through Logger, tagged with the spine being searched.
        Logger.debug(EPubWebView.class, "spine: " + spineIndex + ", " + text);
    }
}
