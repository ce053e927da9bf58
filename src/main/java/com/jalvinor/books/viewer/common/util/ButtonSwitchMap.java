/*
 * Gives ButtonStyle and ButtonAxis constants fixed switch case numbers by ordinal: NORMAL,
 * DESTRUCTIVE and SUGGESTION become 1 to 3, and AUTO, VERTICAL and HORIZONTAL become 1 to 3.
 */
package com.jalvinor.books.viewer.common.util;

public abstract class ButtonSwitchMap {
   public static final int[] $SwitchMap$com$ridi$books$viewer$common$util$ButtonStyle;
   public static final int[] $SwitchMap$com$ridi$books$viewer$common$util$ButtonAxis;

   static {
      // Slots for constants that are not listed stay 0. A listed constant absent at run time
      // throws NoSuchFieldError, which is swallowed so class initialization still succeeds.
      int[] styles = new int[ButtonStyle.values().length];
      try {
         styles[ButtonStyle.NORMAL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         styles[ButtonStyle.DESTRUCTIVE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         styles[ButtonStyle.SUGGESTION.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$ridi$books$viewer$common$util$ButtonStyle = styles;
      int[] axes = new int[ButtonAxis.values().length];
      try {
         axes[ButtonAxis.AUTO.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         axes[ButtonAxis.VERTICAL.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         axes[ButtonAxis.HORIZONTAL.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$ridi$books$viewer$common$util$ButtonAxis = axes;
   }
}
