/*
 * A background task that refreshes a LibraryShelvesViewModel when run. The mode switch has
 * identical branches, so mode 0 and any other value both cause exactly one refresh call.
 */
package com.jalvinor.books.viewer.main.viewModel;

import tasks.BackgroundTask;

public final class ShelvesRefresher implements BackgroundTask {
    public final int mode;
    public final LibraryShelvesViewModel viewModel;

    public ShelvesRefresher(LibraryShelvesViewModel libraryShelvesViewModel, int i) {
        this.mode = i;
        this.viewModel = libraryShelvesViewModel;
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
