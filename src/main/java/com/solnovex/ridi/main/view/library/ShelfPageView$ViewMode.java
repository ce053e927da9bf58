/*
 * The three display states a shelf page switches between: normal, search and series.
 */
package com.solnovex.ridi.main.view.library;

public enum ShelfPageView$ViewMode {
    NORMAL,
    SEARCH,
    SERIES;
}
