package com.jalvinor.books.viewer.reader.pagecontent;

/**
 * Computes a page scale from available width, height and page size.
 */
public interface ScaleCalculator {
    float calculateScale(int leftWidth, int actualHeight, PageSize2 pageSize);
}
