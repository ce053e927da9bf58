/*
 * Loads image files by path into CachedImage holders and keeps them in an LRU cache. A lookup
 * prefixes basePath, reads the bytes, and passes them through CryptoUtils.decrypt for certain
 * density values. It then probes only the bounds to record the size. Each missed lookup is cached,
 * failures included; a failure comes back with null data, so decode later yields null.
 */
package com.jalvinor.books.viewer.reader.bom;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.LruCache;

import com.jalvinor.books.viewer.RidibooksApp;
import com.jalvinor.books.viewer.ViewerUtils;

import java.io.File;

import crypto.CryptoUtils;
import geometry.ImageSize;
import logging.CursorUtil;
import app.storage.SizeTrackingLruCache;

/**
 * 경로별로 읽어들인 이미지 data와 크기를 cache해 디코딩 준비를 공유한다.
 */
public final class ImageCache {
    public String basePath;
    public final SizeTrackingLruCache bitmapCache;
    public Typeface typeface;
    public String fontFamily;
    public double density;

    public ImageCache() {
        // A sixteenth of the app's max memory, e.g. 512 becomes 32 in the same unit.
        int cacheSize = RidibooksApp.Companion.getMaxMemory() / 16;
        bitmapCache = new SizeTrackingLruCache(cacheSize, 4);
    }

    /**
     * 만약 제대로 읽지 못하더라도 error로 처리하지 않는다.
     * @return 항상 사용할 수 있는 이미지를 되돌린다. 다만 내부 data가 없을 수 있다.
     */
    public final CachedImage getImage(String filepath) {
        if( basePath != null ) {
            filepath = basePath+"/"+filepath;
        }
        LruCache cache = bitmapCache;
        // The key is the full path after prefixing, so equal relative paths under different
        // basePath values are cached apart.
        CachedImage img = (CachedImage) cache.get(filepath);
        if( img == null ) {
            double cachedDensity = density;
            img = new CachedImage();
            byte[] bytes;
            try {
                bytes = io.sentry.config.a_2.I(new File(filepath));
                // 일부 버전의 이미지는 암호화되어 있다
                if (cachedDensity != 0.0 && (cachedDensity == 2.5 || cachedDensity == 3.0 || cachedDensity == 3.1)) {
                    String keyString = RidibooksApp.keyString;
                    bytes = CryptoUtils.decrypt(ViewerUtils.getAppValue().substring(2, 18).getBytes(), bytes);
                }
            } catch (Exception e) {
                CursorUtil.error(CachedImage.class, "error occurred decrypting image", e);
                bytes = null;
            }
            img.data = bytes;
            if (bytes != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the dimensions are decoded here. A width or height of -1 means the bytes
                // are not a decodable image, so the data is dropped.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                int outWidth = options.outWidth;
                if (outWidth != -1) {
                    int outHeight = options.outHeight;
                    if (outHeight != -1) {
                        img.size = new ImageSize(outWidth, outHeight);
                    } else {
                        img.data = null;
                    }
                } else {
                    img.data = null;
                }
            }
            // Stored even with null data, so a failed path is not read again until it is evicted.
            cache.put(filepath, img);
        }
        return img;
    }
}
