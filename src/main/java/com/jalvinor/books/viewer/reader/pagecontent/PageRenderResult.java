package com.jalvinor.books.viewer.reader.pagecontent;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Request and result of one overlay render: target size, visible bounds, produced bitmap.
 */
public final class PageRenderResult {
    public Bitmap bitmap;
    public PageSize size;
    public Rect bounds;
}
