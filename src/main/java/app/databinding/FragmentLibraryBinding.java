package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.g_2;
import androidx.databinding.x;

import com.jalvinor.books.viewer.common.view.NetworkErrorView;
import com.jalvinor.books.viewer.main.view.library.LibraryPaginationBar;
import com.jalvinor.books.viewer.main.viewModel.LibraryApiBooksViewModel;

/**
 * Abstract library fragment binding; the subclass decides how the view model drives the views.
 */
public abstract class FragmentLibraryBinding extends x {

  public static final int sDefaultFlag = 0;

  @NonNull
  public final View footer;

  @NonNull
  public final NetworkErrorView networkErrorView;

  /**
   * The grid is itself a nested binding, not a plain view.
   */
  @NonNull
  public final LibraryBooksBindingBase3 gridView;

  @NonNull
  public final LibraryPaginationBar paginationBar;

  public LibraryApiBooksViewModel viewModel;

  public FragmentLibraryBinding(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull NetworkErrorView networkErrorView, @NonNull LibraryBooksBindingBase3 gridView,
      @NonNull LibraryPaginationBar paginationBar, @NonNull View footer) {
    // Reserves five local observable fields for the subclass to track.
    super(root, 5, bindingComponent);
    this.footer = footer;
    this.networkErrorView = networkErrorView;
    this.gridView = gridView;
    this.paginationBar = paginationBar;
  }

  /**
   * Setting the view model should schedule a rebind in the subclass.
   */
  public abstract void setViewModel(@Nullable LibraryApiBooksViewModel viewModel);
}
