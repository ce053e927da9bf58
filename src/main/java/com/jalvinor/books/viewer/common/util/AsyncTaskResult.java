/*
 * Message payload that pairs a BackgroundTask with its result or progress values for the
 * main-thread handler.
 */
package com.jalvinor.books.viewer.common.util;

public final class AsyncTaskResult {
   public final BackgroundTask task;
   public final Object[] data;

   public AsyncTaskResult(BackgroundTask task, Object... data) {
      this.task = task;
      this.data = data;
   }
}
