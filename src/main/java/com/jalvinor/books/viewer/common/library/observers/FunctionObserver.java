/*
 * A RecentBookObserver built directly from a Kotlin one-argument function.
 */
package com.jalvinor.books.viewer.common.library.observers;

import kotlin.jvm.functions.Function1;

public final class FunctionObserver extends RecentBookObserver {
   public FunctionObserver(Function1 function) {
      super(function);
   }
}
