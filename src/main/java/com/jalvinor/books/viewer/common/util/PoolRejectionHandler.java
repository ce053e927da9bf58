/*
 * Catches tasks rejected by BackgroundTask's main pool, logs a warning and reruns them on a backup
 * pool of five threads with an unbounded queue.
 */
package com.jalvinor.books.viewer.common.util;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PoolRejectionHandler implements RejectedExecutionHandler {
   @Override
   public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
      Log.w("AsyncTask", "Exceeded ThreadPoolExecutor pool size");
      // Locked so that two rejections at once build only one backup pool; the execute call runs
      // outside the lock.
      synchronized(this) {
         // lazily creates the backup pool that takes over rejected tasks
         if (BackgroundTask.threadPool == null) {
            BackgroundTask.poolQueue = new LinkedBlockingQueue();
            ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 3L, TimeUnit.SECONDS, BackgroundTask.poolQueue, BackgroundTask.threadFactory);
            BackgroundTask.threadPool = pool;
            // Lets even the five core threads stop after 3 s of idleness.
            pool.allowCoreThreadTimeOut(true);
         }
      }

      BackgroundTask.threadPool.execute(runnable);
   }
}
