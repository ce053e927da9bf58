package app.schedulers;

import io.reactivex.internal.schedulers.d_2;

/**
 * Holds a single shared scheduler instance that is created when this class is loaded.
 */
public abstract class SingleSchedulerHolder {
    public static final d_2 scheduler = new d_2();
}
