package com.jalvinor.books.viewer.reader.pagecontent;

/**
 * Immutable pixel width and height compared by value; ContentRefreshRunnable uses this equality to
 * skip re-rendering an overlay of unchanged size.
 */
public final class PageSize {
    public final int width;
    public final int height;

    public PageSize(int _width, int _height) {
        width = _width;
        height = _height;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o != null && PageSize.class == o.getClass()) {
            PageSize other = (PageSize) o;
            return width == other.width && height == other.height;
        }
        return false;
    }
}
