/*
 * Holds an immutable pair of float width and height values.
 */
package com.jalvinor.books.viewer.reader.pagecontent;

public final class PageSize2 {
    public final float width;
    public final float height;

    public PageSize2(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
