package com.jalvinor.books.viewer.common.util;

public abstract class AsyncTaskStatusMap {
   /**
    * PENDING gets no case, so its slot stays 0 and falls to the switch default.
    */
   public static final int[] $SwitchMap$com$ridi$books$viewer$common$util$AsyncTask$Status = new int[AsyncTask$Status.values().length];

   static {
      try {
         $SwitchMap$com$ridi$books$viewer$common$util$AsyncTask$Status[AsyncTask$Status.RUNNING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$ridi$books$viewer$common$util$AsyncTask$Status[AsyncTask$Status.FINISHED.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
   }
}
