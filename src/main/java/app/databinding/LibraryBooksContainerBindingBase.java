package app.databinding;

import android.view.View;

/**
 * Base for a frame that wraps the included books list and a content view.
 */
public abstract class LibraryBooksContainerBindingBase extends androidx.databinding.ViewDataBinding {

    //<editor-fold desc="Field Definitions for Bindings">
    public static final int NO_FLAG = 0;
    //</editor-fold>


    //<editor-fold desc="Field Definitions for Binding Values">
    public final app.databinding.LibraryBooksBindingBase booksBinding;
    public final View contentView;
    /** The names the group books tab reads them under. */
    public final app.databinding.LibraryBooksBinding libraryBooks;
    public final View recentBookBar;
    //</editor-fold>

    //<editor-fold desc="Constructors">
    public LibraryBooksContainerBindingBase(androidx.databinding.g_2 _bindingComponent, View _root,
                                      app.databinding.LibraryBooksBindingBase booksBinding,
                                      View contentView) {
        // One observed local field, id 0, which the subclass maps to bit 0x1.
        super(_root, 1, _bindingComponent);
        this.booksBinding = booksBinding;
        this.contentView = contentView;
        this.libraryBooks = (app.databinding.LibraryBooksBinding) booksBinding;
        this.recentBookBar = contentView;
    }

    /** The view model of the included books list. */
    public com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel getViewModel() {
        return booksBinding.viewModel;
    }

    public void setViewModel(com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel viewModel) {
        booksBinding.setViewModel(viewModel);
    }
    //</editor-fold>

}
