/*
 * Shows text search results for a book identified by the intent's book_id. It opens the book into
 * a new reader state, builds a SearchResultLoader from the page locations passed in the intent and
 * starts the search after the transition delay. Each loadResults call adds at most 100 results to
 * the adapter between beginUpdate and endUpdate.
 */
package com.solnovex.ridi.reader.bom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solnovex.ridi.common.library.BookLibrary;
import com.solnovex.ridi.reader.BookOpenTask;
import com.solnovex.ridi.reader.SearchCallback;
import com.solnovex.ridi.reader.TextSearchResult;
import com.solnovex.ridi.reader.activity.AppConfig;
import com.solnovex.ridi.reader.activity.ReaderBaseActivity;

public class BomTextSearchResultActivity extends ReaderBaseActivity {
    SearchResultLoader searchResultLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        final String bookId = intent.getStringExtra("book_id");
        // An id unknown to the library ends the screen before any book opening starts.
        if (BookLibrary.getInstance().getBook(bookId) == null) {
            finish();
            return;
        }
        final BomPageLocations locations = (BomPageLocations) intent.getSerializableExtra("page_indexes");
        final BomReaderState state = new BomReaderState();

        // A failed open finishes the activity; on success the loader is created first, because
        // loadResults uses it once the delayed search starts.
        new BookOpenTask(this, state, new SearchCallback() {
            @Override
            public void onFailed(int exitCode) {
                finish();
            }
            @Override
            public void onLoaded() {
                searchResultLoader = new SearchResultLoader(state, locations);

                new Handler().postDelayed(() -> runSearch(),
                        AppConfig.getTransitionDelay());
            }
            final void runSearch() {
                BomTextSearchResultActivity.this.startSearch();
            }
        }).execute(bookId);
    }

    @Override
    protected void onDestroy() {
        // Drops the loader so it is no longer referenced by this activity after destruction.
        searchResultLoader = null;
        super.onDestroy();
    }

    @Override
    protected void loadResults() {
        resultAdapter.beginUpdate();
        // The keyword is passed to the loader before results are pulled.
        searchResultLoader.setKeyword(searchKeyword);

        // Pulls at most 100 results per call; a null result means the loader has run out and ends
        // the loop early.
        for (int i = 0; i < 100; i++) {
            TextSearchResult result = searchResultLoader.next();
            if (result == null) {
                break;
            }
            resultAdapter.addResult(result);
        }
        resultAdapter.endUpdate();
    }

    @Override
    protected void handleIntent(Intent intent) {

    }
}
