package app.widget.recentbooks;

import androidx.appcompat.app.M_2;

import com.jalvinor.books.viewer.main.AppPreferences;
import com.jalvinor.books.viewer.reader.ToastHelper;

import app.library.LibraryRepository;

import io.reactivex.rxjava3.core.Scheduler;
import io.realm.J0_2;
import io.realm.RealmQuery;

/**
 * Mode 0 sets up listeners and schedules a reload; any other mode reloads recent books from Realm.
 */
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
                ((Scheduler) owner.scheduler.getValue()).scheduleDirect(new RealmSyncTask(owner, 1));
                ToastHelper.getPreferences(owner.context)
                        .registerOnSharedPreferenceChangeListener(owner.preferenceListener);
                AppPreferences.preferences
                        .registerOnSharedPreferenceChangeListener(owner.preferenceListener);
                break;
            default:
                owner = this.owner;
                // Defaults to 5 books when no count is stored for this widget.
                int count = ToastHelper.getPreferences(owner.context).getInt((String) owner.preferenceKey.getValue(), 5);
                J0_2 realmResults = owner.realm;
                // Any previous results are released before a new query replaces them, so only one
                // listener stays attached.
                if (realmResults != null) {
                    realmResults.f(null, false);
                    realmResults.d.k();
                }
                RealmQuery query = ((LibraryRepository) owner.defaultBitmap.getValue()).getRecentBooks(count);
                query.a.m();
                ((M_2) query.a.e.capabilities).l("Async query cannot be created on current thread.");
                realmResults = query.c(query.b, false);
                realmResults.e(new RealmChangeListener(owner, 0));
                // Kept so the next reload can release it.
                owner.realm = realmResults;
                break;
        }
    }

}
