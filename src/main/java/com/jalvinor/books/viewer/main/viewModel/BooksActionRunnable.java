/*
 * A background task that acts on one LibraryBooksViewModel according to mode. Mode 3 ends
 * selection mode on the shared view model and posts a success snackbar reporting that the selected
 * titles were added to a shelf. Modes 0, 1 and 2, and any other value, just call refresh.
 */
package com.jalvinor.books.viewer.main.viewModel;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.main.SnackBarMessage;
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar;

import tasks.BackgroundTask;

public final class BooksActionRunnable implements BackgroundTask {
    public final int mode;
    public final LibraryBooksViewModel viewModel;

    public BooksActionRunnable(LibraryBooksViewModel libraryBooksViewModel, int i) {
        this.mode = i;
        this.viewModel = libraryBooksViewModel;
    }

    @Override // tasks.BackgroundTask
    public final void run() {
        switch (this.mode) {
            case 0:
                this.viewModel.refresh();
                break;
            case 1:
                this.viewModel.refresh();
                break;
            case 2:
                this.viewModel.refresh();
                break;
            case 3:
                LibrarySharedViewModel sharedViewModel = this.viewModel.sharedViewModel;
                // Selection mode is switched off through the setter and also by writing FALSE
                // directly to the selectionMode holder.
                sharedViewModel.setSelectionMode(false);
                sharedViewModel.selectionMode.j(Boolean.FALSE);
                RxBus.post(new SnackBarMessage("선택한 작품을 책장에 추가했습니다.", CustomSnackBar.Type.SUCCESS, 4));
                break;
            default:
                this.viewModel.refresh();
                break;
        }
    }
}
