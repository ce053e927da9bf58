/*
 * Routes the grouped-books screen's edit actions. Select-all goes through the activity's shared
 * view model, close is broadcast on the RxBus, and refresh is not supported.
 */
package app.main;

import library.SearchTextRunnable;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.main.MainMarkerS;
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity;
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public final class LibraryGroupBooksActionHandler implements SearchTextRunnable {
    public final LibraryGroupBooksActivity activity;

    public LibraryGroupBooksActionHandler(LibraryGroupBooksActivity libraryGroupBooksActivity) {
        this.activity = libraryGroupBooksActivity;
    }

    @Override
    public final void onSelectAll() {
        // Observers of selectedShelfUpdate receive SELECT_ALL. This handler keeps no state of its
        // own.
        this.activity.getSharedViewModel().selectedShelfUpdate.setValue(LibrarySharedViewModel.EditAction.SELECT_ALL);
    }

    @Override
    public final void onClose() {
        RxBus.post(new MainMarkerS());
    }

    @Override
    public final void onRefresh() {
        throw new UnsupportedOperationException();
    }
}
