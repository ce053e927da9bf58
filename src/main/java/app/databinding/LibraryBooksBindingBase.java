/*
 * Abstract base for the library book list binding: it holds the included spinner binding, the
 * empty-state view, the book grid and the view model, and declares setViewModel for subclasses to
 * implement.
 */
package app.databinding;

import android.view.View;

import com.jalvinor.books.viewer.main.view.library.LibraryEmptyStateView;
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookGridView;
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel;

public abstract class LibraryBooksBindingBase extends androidx.databinding.ViewDataBinding {
    public static final int ZERO;

    static {
        ZERO = 0;
    }

    public LibraryBooksBindingBase(androidx.databinding.g_2 _bindingComponent, View _root, CircularProgressBinding loadingSpinner, LibraryEmptyStateView emptyState, LibraryBookGridView bookGrid) {
        // The count 6 matches the six slots, 0 to 5, that LibraryBooksBinding's j() dispatches on;
        // the grid is stored under three field names that all refer to the same instance.
        super(_root, 6, _bindingComponent);
        this.loadingSpinner = loadingSpinner;
        this.emptyState = emptyState;
        this.bookGrid = bookGrid;
        this.booksGridView = bookGrid;
        this.bookGridView = bookGrid;
    }

    public LibraryBooksViewModel viewModel;

    public final CircularProgressBinding loadingSpinner;

    public final LibraryEmptyStateView emptyState;

    public final LibraryBookGridView bookGrid;

    /** The names the library screens read the grid under. */
    public final LibraryBookGridView booksGridView;
    public final LibraryBookGridView bookGridView;

    public abstract void setViewModel(LibraryBooksViewModel viewModel);

}
