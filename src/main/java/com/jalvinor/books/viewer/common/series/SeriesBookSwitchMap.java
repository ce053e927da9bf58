/*
 * Maps enum ordinals of Book.SeriesBookSearchType and Book.SeriesBookFrom to fixed case numbers
 * starting at 1. A switch over these arrays keeps working even if the enum constants are
 * reordered.
 */
package com.jalvinor.books.viewer.common.series;

import com.jalvinor.books.viewer.common.library.models.Book;

public abstract class SeriesBookSwitchMap {
   public static final int[] $SwitchMap$com$ridi$books$viewer$common$library$models$Book$SeriesBookSearchType;
   public static final int[] $SwitchMap$com$ridi$books$viewer$common$library$models$Book$SeriesBookFrom;

   static {
      // The array is sized by the enum as it exists at run time; any slot left at 0 means no case
      // matches.
      int[] searchTypes = new int[Book.SeriesBookSearchType.values().length];
      // Each lookup is guarded: a constant missing at run time throws NoSuchFieldError, which
      // leaves that slot at 0 instead of failing class initialization.
      try {
         searchTypes[Book.SeriesBookSearchType.NEXT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         searchTypes[Book.SeriesBookSearchType.PREVIOUS.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$ridi$books$viewer$common$library$models$Book$SeriesBookSearchType = searchTypes;
      int[] sources = new int[Book.SeriesBookFrom.values().length];
      try {
         sources[Book.SeriesBookFrom.BAR.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         sources[Book.SeriesBookFrom.POPUP.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         sources[Book.SeriesBookFrom.AUTO.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$ridi$books$viewer$common$library$models$Book$SeriesBookFrom = sources;
   }
}
