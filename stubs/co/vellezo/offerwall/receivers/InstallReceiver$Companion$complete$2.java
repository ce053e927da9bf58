// Stand-in for the offerwall SDK (not served): a failed install report keeps the package, so the next install event reports it again.
package co.vellezo.offerwall.receivers;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class InstallReceiver$Companion$complete$2 implements Function1<Throwable, Unit> {
    public InstallReceiver$Companion$complete$2(Context context, String packageName) {
    }

    @Override
    public Unit invoke(Throwable error) {
        return Unit.INSTANCE;
    }
}
