/*
 * Lazy supplier that, when invoked, asks the download manager singleton to build the comic quality
 * onboarding for the metadata captured at construction.
 */
package com.jalvinor.books.viewer.main.download;

import com.jalvinor.books.viewer.api.BookApi;

import kotlin.jvm.functions.Function0;

public final class MetadataQualityThunk implements Function0 {
    public final BookApi.Metadata metadata;

    public MetadataQualityThunk(BookApi.Metadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public final Object invoke() {
        return DownloadManager.INSTANCE.createComicQualityOnboarding(this.metadata);
    }
}
