/*
 * Relays each change of an ordered Realm collection to RxBus as a ChangeSetHolder wrapping the
 * change set; the results themselves are only cast, not sent.
 */
package app.library;

import io.realm.RealmResults;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.ChangeSetHolder;

public final class WorkModelPoster implements io.realm.OrderedRealmCollectionChangeListener {
    @Override
    public final void onChange(Object value, io.realm.OrderedCollectionChangeSet changeSet) {
        RealmResults results = (RealmResults) value;
        RxBus.dispatch(new ChangeSetHolder(changeSet));
    }
}
