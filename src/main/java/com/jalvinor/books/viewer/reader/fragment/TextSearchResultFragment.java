/*
 * Shows text search hits in a list whose adapter wraps the results list created in onViewCreated,
 * using view fields bound in onCreateView, so the view and adapter methods must not be called
 * before both callbacks have run. A search is fed by clearResults, then addResult for each hit,
 * then commitResults, which shows the empty-result view and appends a null row when results holds
 * 100 or more entries. Tapping a row posts a TextSearchResultEvent on RxBus, except for null rows
 * and table-of-contents hits.
 */
package com.jalvinor.books.viewer.reader.fragment;

import app.callbacks.TextSearchResultAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.R;
import com.jalvinor.books.viewer.reader.TextSearchResult;
import com.jalvinor.books.viewer.reader.TextSearchResultEvent;

import java.util.ArrayList;
import java.util.List;

@Keep
public class TextSearchResultFragment extends ListFragment {
    public static final int MAX_SEARCH_RESULT = 100;

    private String keyword;
    private List<TextSearchResult> results;
    private TextSearchResultAdapter adapter;
    private View textSearchResultBackground;
    private View listView;
    private View emptyResult;
    private View emptyKeyword;

    public static String getKeyword(TextSearchResultFragment fragment) {
        return fragment.keyword;
    }

    public void adjustContentsWidth(int screenWidth, int maxContentWidth) {
        // Caps the background at maxContentWidth and pads the three content views equally on each
        // side to centre them: screenWidth 1200 and maxContentWidth 800 give width 800 and padding
        // 200, while a narrower screen keeps its own width and gets no padding.
        textSearchResultBackground.getLayoutParams().width = screenWidth < maxContentWidth ? screenWidth : maxContentWidth;

        int padding = (screenWidth < maxContentWidth) ? 0 : (screenWidth - maxContentWidth) / 2;
        listView.setPaddingRelative(padding, 0, padding, 0);
        emptyResult.setPaddingRelative(padding, 0, padding, 0);
        emptyKeyword.setPaddingRelative(padding, 0, padding, 0);
    }

    public void clearResults() {
        adapter.clear();
        // The empty-result view stays hidden until commitResults shows it again.
        emptyResult.setVisibility(View.GONE);
    }

    public void commitResults() {
        emptyResult.setVisibility(View.VISIBLE);

        // The null check covers a call made before onViewCreated created results.
        if (results != null && results.size() >= MAX_SEARCH_RESULT) {
            adapter.add(null); // 특정 횟수 이상 결과 나왔을 때 출력하기 위한 특수값
        }
    }

    public void addResult(TextSearchResult result) {
        adapter.add(result);
    }

    public ArrayList<TextSearchResult> getResults() {
        // Returns a copy so callers cannot change the list the adapter shows, or null before
        // onViewCreated.
        return results == null ? null : new ArrayList<>(results);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_text_search_result_contents, container, false);

        textSearchResultBackground = rootView.findViewById(R.id.text_search_result_background);
        listView = rootView.findViewById(android.R.id.list);
        emptyResult = rootView.findViewById(R.id.text_search_result_empty);
        emptyKeyword = rootView.findViewById(R.id.text_search_keyword_empty);

        return rootView;
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        // position indexes results, the list handed to the adapter, and the null sentinel row and
        // table-of-contents rows emit nothing.
        if (results == null) {
            return;
        }

        TextSearchResult result = results.get(position);
        if (result == null || result.isToc) {
            return;
        }

        RxBus.emit(new TextSearchResultEvent(result));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        results = new ArrayList<>();
        setListAdapter(adapter = new TextSearchResultAdapter(this, getContext(), results));
    }

    public void setKeyword(String keyword) {
        // Setting a keyword only hides the empty-keyword notice; nothing here shows it again.
        emptyKeyword.setVisibility(View.GONE);
        this.keyword = keyword;
    }
}
