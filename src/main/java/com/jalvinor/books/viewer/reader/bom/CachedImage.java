package com.jalvinor.books.viewer.reader.bom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import geometry.ImageSize;

/**
 * bitmap 대신 image byte와 크기를 유지한다.
 */
public final class CachedImage {
    public byte[] data;
    public ImageSize size;

    public CachedImage() {
    }

    public final Bitmap decode(int maxWidth, int maxHeight) {
        final byte[] decodedBuffer = data;
        // Images whose bytes are missing or could not be read decode to null.
        if( decodedBuffer == null ) {
            return null;
        }
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // Downsamples toward the requested box to limit memory. This requires size to be set
        // whenever data is present.
        opts.inSampleSize = sampleSize((int) size.width,
                (int) size.height, maxWidth, maxHeight);
        return BitmapFactory.decodeByteArray(decodedBuffer, 0, decodedBuffer.length, opts);
    }

    /** The largest power of two that keeps the decoded image at least as large as the box. */
    static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int size = 1;
        while (width / (size * 2) >= maxWidth && height / (size * 2) >= maxHeight) {
            size *= 2;
        }
        return size;
    }
}
