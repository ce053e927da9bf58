/*
 * Thread factory whose kind selects the naming scheme. Kind 0 gives "AsyncTask #n" starting at 1,
 * kind 1 gives "arch_disk_io_n" starting at 0, and the AtomicLong constructor gives a fixed
 * "awaitEvenIfOnMainThread task continuation executor" prefix followed by the counter.
 */
package com.jalvinor.books.viewer.common.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
   public final int kind;
   /**
    * Holds an AtomicInteger for kinds 0 and 1 and the caller's AtomicLong for kind 2; newThread
    * casts it according to kind.
    */
   public final Number counter;

   public NamedThreadFactory(int kind) {
      this.kind = kind;
      switch(kind) {
      case 1:
         this.counter = new AtomicInteger(0);
         break;
      default:
         this.counter = new AtomicInteger(1);
      }

   }

   /**
    * The counter is shared with the caller, so numbering continues from its current value.
    */
   public NamedThreadFactory(AtomicLong counter) {
      this.kind = 2;
      this.counter = counter;
   }

   @Override
   public final Thread newThread(Runnable runnable) {
      switch(this.kind) {
      case 0:
         return new Thread(runnable, "AsyncTask #" + ((AtomicInteger)this.counter).getAndIncrement());
      case 1: {
         Thread thread = new Thread(runnable);
         thread.setName("arch_disk_io_" + ((AtomicInteger)this.counter).getAndIncrement());
         return thread;
      }
      default: {
         Thread thread = Executors.defaultThreadFactory()
               .newThread(runnable);
         thread.setName("awaitEvenIfOnMainThread task continuation executor"
               + ((AtomicLong)this.counter).getAndIncrement());
         return thread;
      }
      }
   }
}
