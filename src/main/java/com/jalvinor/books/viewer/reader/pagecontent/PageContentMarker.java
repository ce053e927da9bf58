package com.jalvinor.books.viewer.reader.pagecontent;

/**
 * Member-less interface that only marks a type.
 */
public interface PageContentMarker {}
