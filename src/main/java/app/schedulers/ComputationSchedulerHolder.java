package app.schedulers;

import io.reactivex.internal.schedulers.i;

/**
 * Holds a single shared computation scheduler instance.
 */
public abstract class ComputationSchedulerHolder {
    public static final i scheduler = new i();
}
