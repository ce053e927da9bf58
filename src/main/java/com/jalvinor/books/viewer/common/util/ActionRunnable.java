/*
 * Wraps a Kotlin no-argument function as an RxJava Action whose run invokes it once; kind selects
 * between two branches that differ only in the step before the call.
 */
package com.jalvinor.books.viewer.common.util;

import io.reactivex.rxjava3.functions.Action;

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Action {
   /**
    * 0 runs the function directly; any other value takes the default branch.
    */
   public final int kind;
   public final Function0 action;

   public ActionRunnable(Function0 action, int kind) {
      this.kind = kind;
      this.action = action;
   }

   @Override
   public final void run() {
      Function0 action = this.action;
      switch(this.kind) {
      case 0:
         action.invoke();
         return;
      default:
         // reads a static field so LibrarySharedViewModel is initialized first
         String label = LibrarySharedViewModel.INSTANCE_KEY;
         action.invoke();
         return;
      }
   }
}
