/*
 * Observer for the recent-books activity, where the mode picks what it reacts to. Mode 0 receives
 * the book list and keeps the screen, selection mode and options menu in line with it. Any other
 * mode receives the current edit action and switches the action bar and, on API 35 and above, the
 * insets footer.
 */
package app.main;

import android.os.Build;
import android.view.View;

import androidx.lifecycle.Observer;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import com.jalvinor.books.viewer.main.activity.RecentBooksActivity;
import com.jalvinor.books.viewer.main.viewModel.EditActionBase;

import java.util.List;

import kotlin.Lazy;

public final class RecentBooksObserver implements Observer<Object> {
    public final int mode;
    public final RecentBooksActivity activity;

    public RecentBooksObserver(RecentBooksActivity recentBooksActivity, int i) {
        this.mode = i;
        this.activity = recentBooksActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        RecentBooksActivity recentBooksActivity = this.activity;
        switch (mode) {
            case 0:
                List list = (List) obj;
                // A null list is treated as empty, so the checks below need no null test.
                if (list == null) {
                    list = java.util.Collections.emptyList();
                }
                // The screen closes only when the list is empty and it was opened from widget
                // editing; an empty list without that flag keeps the screen open.
                if (!list.isEmpty() || !recentBooksActivity.fromWidgetEdit) {
                    if (list.isEmpty() && recentBooksActivity.getRecentBooksViewModel().getSelectionMode()) {
                        recentBooksActivity.getRecentBooksViewModel().setSelectionMode();
                    }
                    recentBooksActivity.invalidateOptionsMenu();
                    break;
                } else {
                    recentBooksActivity.finish();
                    break;
                }
            default:
                EditActionBase editActionBase = (EditActionBase) obj;
                // A non-null action means editing is active.
                recentBooksActivity.updateActionBar(editActionBase != null);
                if (Build.VERSION.SDK_INT >= 35) {
                    Lazy lazy = recentBooksActivity.contentView;
                    // While editing, the insets footer is removed from the grid; with no action it
                    // is added back.
                    if (editActionBase != null) {
                        ((GridViewWithHeaderAndFooter) lazy.getValue()).removeFooterView((View) recentBooksActivity.insetsView.getValue());
                        break;
                    } else {
                        ((GridViewWithHeaderAndFooter) lazy.getValue()).addFooterView((View) recentBooksActivity.insetsView.getValue());
                        break;
                    }
                }
                return;
        }
    }
}
