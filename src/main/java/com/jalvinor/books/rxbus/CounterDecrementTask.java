/*
 * RxJava action that lowers the count BusRegistry.counts keeps for one key, holding the lock on
 * BusRegistry.tags so both maps change together.
 */
package com.jalvinor.books.rxbus;

import java.util.TreeMap;

import kotlin.Unit;

public final class CounterDecrementTask implements io.reactivex.rxjava3.functions.Action {

   public final int key;

   public CounterDecrementTask(int key) {
      this.key = key;
   }

   // Decrements the counter for the key and drops the key once it reaches zero.
   @Override
   public final void run() {
      int key = this.key;
      TreeMap tags = BusRegistry.tags;
      synchronized(tags) {
         TreeMap counts = BusRegistry.counts;
         Integer count = (Integer) counts.get(key);
         // A missing count is stored as 0 and then removed at once. A count of 1 becomes 0 and the
         // key leaves both maps, while a count of 3 becomes 2 and stays.
         counts.put(key, count != null ? count.intValue() - 1 : 0);
         Integer remaining = (Integer) counts.get(key);
         if (remaining != null && remaining.intValue() == 0) {
            tags.remove(Integer.valueOf(key));
            counts.remove(Integer.valueOf(key));
         }
         Unit unit = Unit.INSTANCE;
      }
   }
}
