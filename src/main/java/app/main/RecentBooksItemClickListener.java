/*
 * Item-click listener for the recent-books screen that opens the hide-books dialog. Both branches
 * call the same method, so the mode, view, position and id never change the outcome.
 */
package app.main;

import android.view.View;
import android.widget.AdapterView;

import com.jalvinor.books.viewer.main.activity.RecentBooksActivity;

public final class RecentBooksItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final RecentBooksActivity activity;

    public RecentBooksItemClickListener(RecentBooksActivity recentBooksActivity, int i) {
        this.mode = i;
        this.activity = recentBooksActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        RecentBooksActivity recentBooksActivity = this.activity;
        switch (mode) {
            case 0:
                // The activity builds and shows the dialog; this listener holds only a reference
                // to it.
                recentBooksActivity.showHideBooksDialog();
                break;
            default:
                recentBooksActivity.showHideBooksDialog();
                break;
        }
    }
}
