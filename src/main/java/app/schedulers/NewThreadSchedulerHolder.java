package app.schedulers;

import io.reactivex.internal.schedulers.p_2;

/**
 * Holds a single shared new thread scheduler instance.
 */
public abstract class NewThreadSchedulerHolder {
    public static final p_2 scheduler = new p_2();
}
