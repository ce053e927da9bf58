/*
 * Bundles four deferred jobs in one Callable selected by taskId. Two branches queue analytics
 * calls built from a module, a name and a Bundle or String. One branch queries two DAOs of a
 * WorkDatabase for a work-spec id. The default wraps a callable and submits it to an executor.
 * Arguments are untyped and cast per branch.
 */
package app.bridge3;

import android.os.Bundle;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.x;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.gms.internal.measurement.d0_2;
import com.google.android.gms.internal.measurement.g0_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class DeferredTask implements Callable {
    public final int taskId;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Shortcut for case 2. The id string goes into arg2 and the caller's list into arg3, which is
     * how call() reads them.
     */
    public DeferredTask(final androidx.work.impl.e_2 processor, final ArrayList specs, final String workSpecId) {
        this.taskId = 2;
        this.arg1 = processor;
        this.arg3 = specs;
        this.arg2 = workSpecId;
    }

    /**
     * General form. Argument meaning follows taskId, and ids other than 0, 1 and 2 take the
     * default branch.
     */
    public DeferredTask(final Object arg1, final int taskId, final Object arg2, final Object arg3) {
        this.taskId = taskId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final Object call() {
        switch (this.taskId) {
            case 0:
                {
                    d0_2 instance = FirebaseAnalytics.getInstance(
                            (ReactApplicationContext) ((FirebaseBaseModule) this.arg1).context).a;
                    instance.getClass();
                    String arg2 = (String) this.arg2;
                    Bundle bundle = (Bundle) this.arg3;
                    // Case 0 wraps the name and Bundle with a trailing 2; case 1 below wraps two
                    // strings with a trailing 0.
                    instance.e(new g0_2(instance, null,
                            arg2, bundle, false, 2));
                    return null;
                }

            case 1:
                {
                    d0_2 instance2 = FirebaseAnalytics.getInstance(
                            (ReactApplicationContext) ((FirebaseBaseModule) this.arg1).context).a;
                    instance2.getClass();
                    // Local arg3 holds field arg2 and str holds field arg3; the names are crossed.
                    String arg3 = (String) this.arg2;
                    String str = (String) this.arg3;
                    instance2.e(new g0_2(instance2, null,
                            arg3, str, false, 0));
                    return null;
                }

            case 2:
                {
                    WorkDatabase workDatabase = ((androidx.work.impl.e_2) this.arg1).e;
                    x workSpecDao = workDatabase.z();
                    String workSpecId = (String) this.arg2;
                    ArrayList internalSpecs = workSpecDao.r(workSpecId);
                    ((ArrayList) this.arg3).addAll(internalSpecs);
                    // The return value comes from a second DAO, queried with the same id.
                    return
                            workDatabase.y().j(workSpecId);
                }

            default:
                {
                    com.google.firebase.concurrent.f_2 executorService = (com.google.firebase.concurrent.f_2) this.arg1;
                    org.bouncycastle.jcajce.util.a_2 consumer = (org.bouncycastle.jcajce.util.a_2)
                            this.arg3;
                    Callable taskCallable = (Callable) this.arg2;
                    // The callable and the consumer are wrapped together with tag 14. The value
                    // returned by submit on the executor's field a is returned without waiting.
                    com.facebook.appevents.codeless.a_2 wrapped = new com.facebook.appevents.codeless.a_2(14,
                            taskCallable, consumer);
                    return executorService.a.submit(wrapped);
                }
        }
    }
}
