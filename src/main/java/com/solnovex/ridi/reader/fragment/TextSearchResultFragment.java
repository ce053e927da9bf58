/*
 * Shows text search results in a list whose adapter is built over the fragment's own results list,
 * which is the list that getResults, onListItemClick and checkResultState read. clearResults and
 * addResult go through the adapter. Clicking a row posts a sticky OpenSearchResultEvent.
 * checkResultState shows a centered toast when the list is empty and appends a null row when it
 * holds exactly 100 results.
 */
package com.solnovex.ridi.reader.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.reader.OpenSearchResultEvent;
import com.solnovex.ridi.reader.TextSearchResult;

import java.util.ArrayList;
import java.util.List;

public class TextSearchResultFragment extends ListFragment {

	List<TextSearchResult> results;
	private TextSearchResultAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is handed this same list. Until onCreate has run, adapter is null, so
		// clearResults, addResult and checkResultState cannot be used before it.
		results = new ArrayList<TextSearchResult>();
		adapter = new TextSearchResultAdapter(
				this,
				getActivity().getBaseContext(),
				R.layout.text_search_result_item,
				results);
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_text_search_result, container, false);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		TextSearchResult TextSearchResult = this.results.get(position);
		// A null entry, such as the one checkResultState appends at 100 results, posts no event
		// and gets no selection effect.
		if (TextSearchResult != null) {
			EventBus.postSticky(new OpenSearchResultEvent(TextSearchResult));
			super.onListItemClick(l, v, position, id); // 선택효과
		}
	}

	public void clearResults() {
		this.adapter.clear();
	}

	public void addResult(TextSearchResult result) {
		this.adapter.add(result);
	}

	/**
	 * 결과가 비어있으면 toast 메시지를 노출하고, 결과가 100개이면 목록 끝에 null 항목을 추가합니다.
	 */
	public void checkResultState() {
		// The toast needs an attached activity, so with no activity an empty result shows nothing.
		if (this.results.isEmpty() && (getActivity() != null)) {
			Toast toast = Toast.makeText(getActivity(), "검색결과가 없습니다", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// Only exactly 100 results get a trailing null row; 99 or 101 get none.
		if (results.size() == 100) {
			this.adapter.add(null);
		}
	}

	public ArrayList<TextSearchResult> getResults() {
		// Returns a copy, so callers cannot change the list backing the adapter; a trailing null
		// row is copied along.
		return new ArrayList<TextSearchResult>(this.results);
	}

}
