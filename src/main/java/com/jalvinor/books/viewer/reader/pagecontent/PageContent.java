package com.jalvinor.books.viewer.reader.pagecontent;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One page that reports its size and links and renders any region of itself to a bitmap.
 */
public interface PageContent {
    PageSize2 getSize();

    Bitmap render(int width, int height, int dX, int dY, int pageWidth, int pageHeight, boolean highPrecision);

    List<LinkInfo> getLinkList();
}
