/*
 * Drives the recent-books query for a widget factory in one of two modes fixed at construction.
 * Mode 0 queues a mode 1 task on the owner's scheduler and registers the owner's preference
 * listener with two preference stores. Any other mode rebuilds the async book query from the
 * stored count and saves the live results on the owner.
 */
package app.widget.recentbooks;

import com.jalvinor.books.viewer.main.AppPreferences;
import com.jalvinor.books.viewer.reader.ToastHelper;

import app.library.LibraryRepository;

import io.reactivex.rxjava3.core.Scheduler;
import com.jalvinor.books.viewer.common.library.models.Book;
import io.realm.RealmResults;
import io.realm.RealmQuery;

public final class RealmSyncTask implements Runnable {
    public final RecentBookViewsFactory owner;
    public final int mode;

    public RealmSyncTask(RecentBookViewsFactory factory, int mode) {
        super();
        this.mode = mode;
        this.owner = factory;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0:
                RecentBookViewsFactory owner = this.owner;
                // The query runs later as a separate task on the owner's scheduler rather than
                // here, so its setup happens on that scheduler's thread.
                owner.getScheduler().scheduleDirect(new RealmSyncTask(owner, 1));
                ToastHelper.getPreferences(owner.context)
                        .registerOnSharedPreferenceChangeListener(owner.getPreferenceListener());
                AppPreferences.INSTANCE.getPreferences()
                        .registerOnSharedPreferenceChangeListener(owner.getPreferenceListener());
                break;
            default:
                owner = this.owner;
                // Falls back to 5 books when no count is stored under the owner's key.
                int count = ToastHelper.getPreferences(owner.context).getInt(owner.getPreferenceKey(), 5);
                RealmResults<Book> realmResults = owner.getRealm();
                // Detaching the old result set first stops a replaced query from still calling
                // onBooksChanged; null means no query has run yet.
                if (realmResults != null) {
                    realmResults.removeAllChangeListeners();
                }
                RealmQuery<Book> query = owner.getLibrary().getRecentBooks(count);
                realmResults = query.findAllAsync();
                realmResults.addChangeListener((results, changeSet) -> this.owner.onBooksChanged(results));
                owner.setRealm(realmResults);
                break;
        }
    }

}
