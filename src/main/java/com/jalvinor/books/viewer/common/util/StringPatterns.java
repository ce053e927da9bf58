/*
 * Holds one Regex that matches _ or - followed by one ASCII letter or digit, for example "_a" in
 * "book_author".
 */
package com.jalvinor.books.viewer.common.util;

import kotlin.text.Regex;

public abstract class StringPatterns {
   public static final Regex separatorRegex;

   static {
      separatorRegex = new Regex("(_|-)[[a-zA-Z0-9]]");
   }
}
