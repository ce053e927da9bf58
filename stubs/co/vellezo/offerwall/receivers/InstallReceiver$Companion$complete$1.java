// Stand-in for the offerwall SDK (not served): once the install is reported, the package no longer waits for it.
package co.vellezo.offerwall.receivers;

import android.content.Context;

import co.vellezo.offerwall.data.source.local.InstallPackages;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class InstallReceiver$Companion$complete$1 implements Function1<Object, Unit> {
    private final Context context;
    private final String packageName;

    public InstallReceiver$Companion$complete$1(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public Unit invoke(Object response) {
        InstallPackages.deletePackageInfo(context, packageName);
        return Unit.INSTANCE;
    }
}
