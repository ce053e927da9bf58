/*
 * Holds one shared IoScheduler, created when this class is first initialized.
 */
package app.schedulers;

import io.reactivex.internal.schedulers.IoScheduler;

public abstract class IoSchedulerHolder {
    public static final IoScheduler scheduler = new IoScheduler();
}
