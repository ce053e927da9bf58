/*
 * Realm change listener that turns each change notification into an RxBus dispatch, choosing the
 * event by mode.
 */
package app.library;

import io.realm.RealmList;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.EmptyMarkerFour;
import com.jalvinor.books.viewer.common.EmptyMarkerThree;

public final class RealmEventPoster implements io.realm.RealmChangeListener {
    public final int mode;

    public RealmEventPoster(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void onChange(Object value) {
        // Mode 0 expects the Realm itself and dispatches EmptyMarkerThree. Any other mode expects
        // a RealmList and dispatches EmptyMarkerFour. The value is only cast, so a wrong type for
        // the mode throws ClassCastException.
        switch (this.mode) {
            case 0: {
                io.realm.Realm realm = (io.realm.Realm) value;
                RxBus.dispatch(new EmptyMarkerThree());
                break;
            }

            default: {
                RealmList results = (RealmList) value;
                RxBus.dispatch(new EmptyMarkerFour());
            }
        }
    }
}
