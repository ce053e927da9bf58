package app.main;

import app.library.ui.EditActionListener;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.main.MainBusEvent;
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity;
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

/**
 * Edit actions for the group books screen; onExtraAction is not supported here.
 */
public final class LibraryGroupBooksActionHandler implements EditActionListener {
    public final LibraryGroupBooksActivity activity;

    public LibraryGroupBooksActionHandler(LibraryGroupBooksActivity libraryGroupBooksActivity) {
        this.activity = libraryGroupBooksActivity;
    }

    @Override // app.library.ui.EditActionListener
    public final void onSelectAll() {
        int i = LibraryGroupBooksActivity.DEFAULT_FLAG;
        // Select all is forwarded through the shared view model rather than handled in this
        // activity.
        this.activity.getSharedViewModel().selectedShelfUpdate.j(LibrarySharedViewModel.EditAction.SELECT_ALL);
    }

    @Override // app.library.ui.EditActionListener
    public final void onBusEvent() {
        RxBus.post(new MainBusEvent());
    }

    @Override // app.library.ui.EditActionListener
    public final void onExtraAction() {
        // Always throws, so callers must not route the extra action to this handler.
        throw new UnsupportedOperationException();
    }
}
