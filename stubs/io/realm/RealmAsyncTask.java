// Stand-in for Realm (its native core does not run here): a running asynchronous transaction.
package io.realm;

import java.util.concurrent.Future;

public final class RealmAsyncTask {
    private final Future<?> future;

    RealmAsyncTask(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(false);
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }
}
