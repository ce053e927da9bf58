/*
 * Serves files packed in the app's assets to anything that opens a content URI under
 * PROVIDER_CONTENT_URL. It turns the URI into an asset path and opens it as an asset file
 * descriptor. The query, insert, update, delete and type methods only return null or zero.
 */
package com.pspdfkit.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A content provider that will serve files from the app's assets.
 * <p>
 * The content provider is available on the <code>content://com.pspdfkit.media/</code> root URL.
 */
public class MediaAssetsContentProvider extends ContentProvider {

    /** The content URL where the asset files should be located in. */
    public static final String PROVIDER_CONTENT_URL = "content://com.pspdfkit.media/";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s,
                        @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s,
                      @Nullable String[] strings) {
        return 0;
    }

    /**
     * Example: the URI PROVIDER_CONTENT_URL + "videos/intro.mp4" becomes the asset path
     * "videos/intro.mp4". An IOException from openFd, such as for a missing asset, is rethrown as
     * FileNotFoundException, the one checked exception the signature allows.
     */
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        final AssetManager assetManager = getContext().getAssets();
        String assetPath = uri.toString().replace(PROVIDER_CONTENT_URL, "");
        try {
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(assetPath + " was not found within the assets.");
        }
    }

}
