package com.jalvinor.books.viewer.reader.readingnote;

import app.storage.ImagePageSource;
import app.storage.SizeTrackingLruCache;

/**
 * Where the thumbnails of a comic's reading notes come from: the book's page images and a cache of
 * the thumbnails already made.
 */
public interface ReadingNoteListener {
    ImagePageSource getDataSource();

    SizeTrackingLruCache getThumbnailCache();
}
