package app.main;

import app.download.DownloadCounter;

/**
 * Uses only the default behaviour of DownloadCounter; it adds no state.
 */
public final class ImageFetchState implements DownloadCounter {
    public ImageFetchState() {}
}
