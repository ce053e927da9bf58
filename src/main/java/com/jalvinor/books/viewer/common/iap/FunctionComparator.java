/*
 * Lets a two-argument Kotlin function act as a java.util.Comparator: compare calls the function
 * and turns the Number it returns into an int ordering.
 */
package com.jalvinor.books.viewer.common.iap;

import kotlin.jvm.functions.Function2;

import java.util.Comparator;

public final class FunctionComparator implements Comparator {
   public final Function2 compareFunction;

   public FunctionComparator(Function2 compareFunction) {
      this.compareFunction = compareFunction;
   }

   @Override
   public final int compare(Object first, Object second) {
      return ((Number)this.compareFunction.invoke(first, second)).intValue();
   }
}
