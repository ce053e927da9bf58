package app.main;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.lifecycle.Observer;

import app.viewer.zoom.HeaderFooterAdapter;
import app.viewer.zoom.HighlightList;
import app.viewer.zoom.LoginFragment2;

import com.jalvinor.books.viewer.main.activity.RecentBooksActivity;
import com.jalvinor.books.viewer.main.viewModel.EditActionBase;

import java.util.List;

import kotlin.Lazy;

/**
 * LiveData observer: mode 0 watches the recent books list, any other value watches the current
 * edit action.
 */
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
                // A null list is treated as empty so the checks below never see null.
                if (list == null) {
                    list = java.util.Collections.emptyList();
                }
                                // An empty list reached by editing a widget closes the screen; otherwise editing
                // stops once nothing is left and the menu is rebuilt.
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
                // A non-null edit action means edit mode is active.
                recentBooksActivity.updateActionBar(editActionBase != null);
                // The insets footer is only managed on API 35 and above.
                if (Build.VERSION.SDK_INT >= 35) {
                    Lazy lazy = recentBooksActivity.contentView;
                    // In edit mode the insets view is removed from the footers; outside edit mode
                    // it is added back as a footer.
                    if (editActionBase != null) {
                        LoginFragment2 loginFragment2 = (LoginFragment2) lazy.getValue();
                        View view = (View) recentBooksActivity.insetsView.getValue();
                        // Removes the insets view from the footer views of the list and its adapter
                        if (loginFragment2.footerViews.size() > 0) {
                            ListAdapter adapter = loginFragment2.getAdapter();
                            boolean z = false;
                            if (adapter != null) {
                                HeaderFooterAdapter footerAdapter = (HeaderFooterAdapter) adapter;
                                int size = footerAdapter.footerViews.size();
                                int i3 = 0;
                                while (true) {
                                    if (i3 >= size) {
                                        break;
                                    } else if (((HighlightList) footerAdapter.footerViews.get(i3)).view == view) {
                                        footerAdapter.footerViews.remove(i3);
                                        // Selectability is recomputed because the removed footer
                                        // may have been the only one that was not selectable.
                                        footerAdapter.allFixedViewsSelectable = HeaderFooterAdapter.areAllSelectable(footerAdapter.headerViews) && HeaderFooterAdapter.areAllSelectable(footerAdapter.footerViews);
                                        // Observers are notified so the list redraws without the
                                        // footer.
                                        footerAdapter.dataSetObservable.notifyChanged();
                                        z = true;
                                        break;
                                    } else {
                                        i3++;
                                    }
                                }
                            }
                            int size2 = loginFragment2.footerViews.size();
                            int i4 = 0;
                            while (true) {
                                if (i4 >= size2) {
                                    break;
                                } else if (((HighlightList) loginFragment2.footerViews.get(i4)).view == view) {
                                    loginFragment2.footerViews.remove(i4);
                                    break;
                                } else {
                                    i4++;
                                }
                            }
                            // The view is detached from its parent only when the adapter actually
                            // held it and it still has a parent.
                            if (z && view.getParent() != null) {
                                ((ViewGroup) view.getParent()).removeView(view);
                                break;
                            } else {
                                return;
                            }
                        }
                    } else {
                        ((LoginFragment2) lazy.getValue()).addFooterView((View) recentBooksActivity.insetsView.getValue());
                        break;
                    }
                }
                return;
        }
    }
}
