/*
 * Static attribute id arrays, most also reachable through view-named aliases that reference the
 * very same array objects rather than copies.
 */
package com.jalvinor.books.viewer;

// Attribute id arrays of declared styleables.
public abstract class StyleableAttrs {
    public static final int[] attrsA = { 2130969097 };
    public static final int[] attrsB = { 2130969587 };
    /**
     * Code that reads these ids by position depends on the entry order, so reordering changes
     * which id each index yields.
     */
    public static final int[] attrsC = { 2130968680, 2130969261, 2130969824, 2130970721 };
    public static final int[] attrsD = { 2130969128, 2130969309 };
    public static final int[] attrsE = { 2130969294 };
    public static final int[] attrsF = { 2130969634, 2130970723 };
    public static final int[] attrsG = { 2130970753 };
    public static final int[] attrsH = { 2130969098, 2130970967, 2130970968 };

    /** The same arrays under the names of the views that read them. */
    public static final int[] BookCoverView = attrsA;
    /**
     * Both spellings point at attrsB, so a change to an element through either alias shows through
     * the other and through attrsB.
     */
    public static final int[] BookDownloadProgressView = attrsB;
    public static final int[] bookDownloadProgressView = attrsB;
    public static final int[] circularProgressView = attrsC;
    public static final int[] readerSettingOptionView = attrsD;
    public static final int[] LibraryBookCoverView = attrsE;
    public static final int[] highlightTextView = attrsF;
    public static final int[] underlineTextButtonAttrs = attrsH;
}
