/*
 * Plain holder for a text string and an integer offset, with no behavior.
 */
package com.jalvinor.books.viewer.reader.bom;

public final class TextRun {
    public String text;
    public int offset;
}
