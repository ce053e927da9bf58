/*
 * Binding of the library API books layout. It holds the screen's footer, network error view, book
 * grid and pagination bar, plus a view model that is set through the abstract setter. Each view is
 * also exposed under a second field that refers to the same object, so writes through either name
 * reach the same view. Instances come from inflate.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.g_2;
import androidx.databinding.ViewDataBinding;

import com.jalvinor.books.viewer.common.view.NetworkErrorView;
import com.jalvinor.books.viewer.main.view.library.LibraryPaginationBar;
import com.jalvinor.books.viewer.main.viewModel.LibraryApiBooksViewModel;

public abstract class LibraryApiBooksBinding extends ViewDataBinding {

  public static final int sDefaultFlag = 0;

  @NonNull
  public final View footer;

  @NonNull
  public final NetworkErrorView networkErrorView;

  @NonNull
  public final LibraryBooksBindingBase gridView;

  @NonNull
  public final LibraryPaginationBar paginationBar;

  public LibraryApiBooksViewModel viewModel;

  /** The names the library tabs read the same views under. */
  public final LibraryPaginationBar song;
  public final NetworkErrorView layerEvent;
  public final View txtEmpty;
  public final LibraryBooksBinding libraryBooks;

  public LibraryApiBooksBinding(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull NetworkErrorView networkErrorView, @NonNull LibraryBooksBindingBase gridView,
      @NonNull LibraryPaginationBar paginationBar, @NonNull View footer) {
    super(root, 5, bindingComponent);
    this.footer = footer;
    this.networkErrorView = networkErrorView;
    this.gridView = gridView;
    this.paginationBar = paginationBar;
    this.song = paginationBar;
    this.layerEvent = networkErrorView;
    this.txtEmpty = footer;
    // The cast requires the grid binding passed in to be a LibraryBooksBinding. Any other
    // LibraryBooksBindingBase fails here with ClassCastException, before the binding exists.
    this.libraryBooks = (LibraryBooksBinding) gridView;
  }

  public abstract void setViewModel(@Nullable LibraryApiBooksViewModel viewModel);

    /**
     * attachToRoot decides whether the inflated layout is added to root. The result is typed by
     * inference, so the layout's binding must be this class.
     */
    public static LibraryApiBooksBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_library_api_books, root, attachToRoot);
    }
}
