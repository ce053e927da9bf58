package app.schedulers;

import io.reactivex.internal.schedulers.j;

/**
 * Holds a single shared io scheduler instance.
 */
public abstract class IoSchedulerHolder {
    public static final j scheduler = new j();
}
