/*
 * Holds one shared ComputationScheduler, created when this class is first initialized.
 */
package app.schedulers;

import io.reactivex.internal.schedulers.ComputationScheduler;

public abstract class ComputationSchedulerHolder {
    public static final ComputationScheduler scheduler = new ComputationScheduler();
}
