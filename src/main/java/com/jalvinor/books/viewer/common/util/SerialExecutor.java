/*
 * Executor that runs submitted tasks one at a time, in submission order, each on
 * BackgroundTask.serialExecutor.
 */
package com.jalvinor.books.viewer.common.util;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
   public Runnable active;
   public final ArrayDeque tasks = new ArrayDeque();

   public final synchronized void scheduleNext() {
      Runnable next = (Runnable)this.tasks.poll();
      this.active = next;
      if (next != null) {
         BackgroundTask.serialExecutor.execute(next);
      }

   }

   @Override
   public final synchronized void execute(Runnable runnable) {
      ArrayDeque queue = this.tasks;
      // The wrapper starts the next queued task in finally, so the chain continues even if a task
      // throws.
      Runnable next = () -> {
         try {
            runnable.run();
         } finally {
            this.scheduleNext();
         }
      };
      queue.offer(next);
      // Starts the queue only when idle; otherwise the running task's finally step picks this task
      // up.
      if (this.active == null) {
         this.scheduleNext();
      }

   }
}
