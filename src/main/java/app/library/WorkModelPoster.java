package app.library;

import io.realm.J0_2;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.ChangeSetHolder;

/**
 * Re-posts a Realm change set on the bus wrapped in ChangeSetHolder. The results value itself is
 * not used.
 */
public final class WorkModelPoster implements io.realm.O {
    @Override
    public final void a(Object value, androidx.work.impl.model.e_2 changeSet) {
        J0_2 results = (J0_2) value;
        RxBus.dispatch(new ChangeSetHolder(changeSet));
    }
}
