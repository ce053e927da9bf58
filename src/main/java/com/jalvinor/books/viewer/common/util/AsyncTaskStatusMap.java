/*
 * Maps BackgroundTask.Status ordinals to switch cases: RUNNING is 1, FINISHED is 2 and PENDING
 * stays 0. A constant missing at run time is skipped rather than being fatal.
 */
package com.jalvinor.books.viewer.common.util;

public abstract class AsyncTaskStatusMap {
   public static final int[] $SwitchMap$BackgroundTask$Status = new int[BackgroundTask.Status.values().length];

   static {
      try {
         $SwitchMap$BackgroundTask$Status[BackgroundTask.Status.RUNNING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$BackgroundTask$Status[BackgroundTask.Status.FINISHED.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
   }
}
