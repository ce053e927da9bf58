package com.jalvinor.books.viewer.reader.pagecontent;

/**
 * Derives a page size from a view size and a real size.
 */
public interface SizeComputer {
    PageSize2 computeSize(PageSize2 viewSize, PageSize2 realSize);
}
