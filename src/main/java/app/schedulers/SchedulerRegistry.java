/*
 * Registers the RxJava default schedulers through RxJavaPlugins during class initialization. It
 * keeps the single scheduler as primary and the computation scheduler as secondary.
 */
package app.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.SchedulerPoolFactory;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class SchedulerRegistry {
    public static final Scheduler primary;
    public static final Scheduler secondary;

    static {
        RxJavaPlugins.initNewThreadScheduler(new SchedulerSupplier(3));
        // If an RxJavaPlugins init hook is set, it can replace the supplied scheduler.
        primary = RxJavaPlugins.initSingleScheduler(new SchedulerSupplier(0));
        secondary = RxJavaPlugins.initComputationScheduler(new SchedulerSupplier(1));
        int instance = SchedulerPoolFactory.PURGE_PERIOD_SECONDS;
        RxJavaPlugins.initIoScheduler(new SchedulerSupplier(2));
    }
}
