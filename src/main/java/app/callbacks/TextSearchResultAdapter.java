/*
 * Array adapter that shows text search results, inflating an item view only when no recycled view
 * is given, and binding each row with its own result, facts about the following row and the
 * fragment's keyword.
 */
package app.callbacks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalvinor.books.viewer.reader.TextSearchResult;
import com.jalvinor.books.viewer.reader.fragment.TextSearchResultFragment;
import com.jalvinor.books.viewer.reader.view.TextSearchResultItemView;

import java.util.List;

public final class TextSearchResultAdapter extends ArrayAdapter<TextSearchResult> {
    public final TextSearchResultFragment fragment;

    public TextSearchResultAdapter(TextSearchResultFragment textSearchResultFragment, Context context, List list) {
        super(context, 2131558935, list);
        this.fragment = textSearchResultFragment;
    }

    @Override  // android.widget.ArrayAdapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        TextSearchResultItemView itemView = (TextSearchResultItemView) view;
        TextSearchResult nextResult = null;
        if (itemView == null) {
            itemView = (TextSearchResultItemView) LayoutInflater.from(this.getContext()).inflate(2131558935, null);
        }
        // Only rows before the last have a following item; e.g. with 5 results, position 4 leaves
        // nextResult null, so the next-is-TOC flag passed below is false.
        if (position < this.getCount() - 1) {
            nextResult = this.getItem(position + 1);
        }
        // position == 0 tells the item view that it is the first row.
        itemView.bindResult(this.getItem(position), nextResult != null && nextResult.isToc, position == 0, TextSearchResultFragment.getKeyword(this.fragment));
        return itemView;
    }
}
