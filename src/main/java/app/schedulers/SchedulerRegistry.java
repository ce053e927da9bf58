package app.schedulers;

import app.reactive.Scheduler;

import io.reactivex.internal.schedulers.s_2;

public abstract class SchedulerRegistry {
    public static final Scheduler primary;
    public static final Scheduler secondary;

    static {
        // Initialisation order: new thread, single, computation, then io; only single and
        // computation results are kept.
        com.th3rdwave.safeareacontext.g_2.C(new SchedulerSupplier(3));
        primary = com.th3rdwave.safeareacontext.g_2.C(new SchedulerSupplier(0));
        secondary = com.th3rdwave.safeareacontext.g_2.C(new SchedulerSupplier(1));
        // Reading this field forces its class to load before the io scheduler is set up.
        int instance = s_2.c;
        com.th3rdwave.safeareacontext.g_2.C(new SchedulerSupplier(2));
    }
}
