package com.jalvinor.books.viewer.reader.pagecontent;

public interface SizeComputer {
    /**
     * Derives a size from the view size and the real size.
     */
    ContentSize computeSize(ContentSize viewSize, ContentSize realSize);
}
