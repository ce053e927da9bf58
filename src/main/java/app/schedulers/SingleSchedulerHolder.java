package app.schedulers;

import io.reactivex.internal.schedulers.SingleScheduler;

/**
 * Holds a single shared scheduler instance that is created when this class is loaded.
 */
public abstract class SingleSchedulerHolder {
    public static final SingleScheduler scheduler = new SingleScheduler();
}
