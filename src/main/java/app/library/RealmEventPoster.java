package app.library;

import io.realm.t0_2;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.EmptyMarkerFour;
import com.jalvinor.books.viewer.common.EmptyMarkerThree;

/**
 * Posts a bus marker on Realm change. Mode 0 expects a realm and dispatches EmptyMarkerThree, and
 * any other mode expects results and dispatches EmptyMarkerFour.
 */
public final class RealmEventPoster implements io.realm.n0 {
    public final int mode;

    public RealmEventPoster(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void a(Object value) {
        switch (this.mode) {
            case 0: {
                io.realm.d0_2 realm = (io.realm.d0_2) value;
                RxBus.dispatch(new EmptyMarkerThree());
                break;
            }

            default: {
                t0_2 results = (t0_2) value;
                RxBus.dispatch(new EmptyMarkerFour());
            }
        }
    }
}
