/*
 * Runnable that reads LibraryHelper.handlerLazy into a local and then calls
 * LibraryHelper.syncRegisteredDevice.
 */
package app.library;

import kotlin.Lazy;

public final class DeferredInitRunner implements Runnable {
    @Override
    public final void run() {
        Lazy handlerLazy = LibraryHelper.handlerLazy;
        LibraryHelper.syncRegisteredDevice();
    }
}
