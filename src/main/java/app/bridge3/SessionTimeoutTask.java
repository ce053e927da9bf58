/*
 * Fetches FirebaseAnalytics from the module's React context and passes the stored timeout into an
 * l0_2, which is handed to e on the client's field a. It returns null, so callers learn only that
 * it ran.
 */
package app.bridge3;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.gms.internal.measurement.d0_2;
import com.google.android.gms.internal.measurement.l0_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Callable;

public final class SessionTimeoutTask implements Callable {
    public final FirebaseBaseModule assetBundleModule;
    public final long timeout;

    public SessionTimeoutTask(final FirebaseBaseModule assetBundleModule, final long timeout) {
        this.assetBundleModule = assetBundleModule;
        this.timeout = timeout;
    }

    @Override
    public final Object call() {
        d0_2 instance9 = FirebaseAnalytics.getInstance((ReactApplicationContext) this.assetBundleModule.context).a;
        instance9.getClass();
        // No unit conversion or range check is applied, so zero or negative values pass through as
        // given.
        instance9.e(new l0_2(instance9, this.timeout));
        return null;
    }
}
