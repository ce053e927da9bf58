/*
 * A background task that refreshes a LibraryShelfBooksViewModel. Mode 0 and every other mode make
 * the same single refresh call, so the mode value doesn't change the outcome.
 */
package com.jalvinor.books.viewer.main.viewModel;

import tasks.BackgroundTask;

public final class ShelfBooksRefresher implements BackgroundTask {
    public final int mode;
    public final LibraryShelfBooksViewModel viewModel;

    public ShelfBooksRefresher(LibraryShelfBooksViewModel libraryShelfBooksViewModel, int i) {
        this.mode = i;
        this.viewModel = libraryShelfBooksViewModel;
    }

    @Override // tasks.BackgroundTask
    public final void run() {
        switch (this.mode) {
            case 0:
                this.viewModel.refresh();
                break;
            default:
                this.viewModel.refresh();
                break;
        }
    }
}
