/*
 * Maps an index to a shared RxJava scheduler: 0 to single, 1 to computation, 2 to IO and any other
 * value to new-thread.
 */
package app.schedulers;

import java.util.concurrent.Callable;

public final class SchedulerSupplier implements Callable {
    public final int index;

    public SchedulerSupplier(int i) {
        this.index = i;
    }

    @Override
    public final Object call() {
        switch (index) {
            case 0:
                // Each holder builds its scheduler once, on first use, so repeated calls return
                // the same instance.
                return SingleSchedulerHolder.scheduler;
            case 1:
                return ComputationSchedulerHolder.scheduler;
            case 2:
                return IoSchedulerHolder.scheduler;
            default:
                return NewThreadSchedulerHolder.scheduler;
        }
    }
}
