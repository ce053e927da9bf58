package com.jalvinor.books.viewer.reader.pagecontent;

/**
 * Supplies page contents and page sizes by index, plus the page count.
 */
public interface PageContentProvider {
    PageContent getPage(int index);
    PageSize2 getPageSize(int index);
    int getPageCount();
}
