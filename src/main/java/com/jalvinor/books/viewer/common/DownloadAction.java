/*
 * Kotlin no-argument function that either starts a book download or opens a book, chosen by which
 * constructor built it. The (path, force, opener) order sets mode 0 and the (opener, force, path)
 * order sets mode 1. The BookOpener supplies the cache setting, the context and the open options,
 * and invoke always returns Unit.
 */
package com.jalvinor.books.viewer.common;

import android.content.Context;

import com.jalvinor.books.viewer.main.download.DownloadManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DownloadAction implements Function0 {
    public final int mode;
    public final BookOpener download;
    public final boolean force;
    public final String path;

    public DownloadAction(final String path, final boolean force, final BookOpener download) {
        this.mode = 0;
        this.path = path;
        this.force = force;
        this.download = download;
    }

    public DownloadAction(final BookOpener download, final boolean force, final String path) {
        this.download = download;
        this.force = force;
        this.path = path;
        this.mode = 1;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                // With caching on, the single path goes to DownloadManager.download. Otherwise it
                // is queued as a one-element list through requestDownload, with null as the third
                // argument.
                if (this.download.getUseCache()) {
                    DownloadManager.download(this.path, this.force);
                } else {
                    DownloadManager.INSTANCE.requestDownload(java.util.Collections.singletonList(this.path), this.force, null);
                }
                return Unit.INSTANCE;
            }
            default: {
                Context context = this.download.getContext();
                // Builds a fresh BookOpener that copies the source's open-from, order type and
                // extras and passes force as the sixth argument, then opens the book whose id is
                // path.
                new BookOpener(context, null, this.download.getOpenFrom(), this.download.getLastOrderType(), false, this.force, this.download.getExtras(), 18).openBookById(this.path, false, true);
                return Unit.INSTANCE;
            }
        }
    }
}
