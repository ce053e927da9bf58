/*
 * Base binding for the recent-books screen. It stores the footer view handed to its constructor
 * and exposes a mutable viewModel field that nothing here sets, so the field stays null until
 * assigned.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.g_2;
import androidx.databinding.ViewDataBinding;

import com.jalvinor.books.viewer.main.viewModel.RecentBooksViewModel;

public abstract class FragmentRecentBooksBinding extends ViewDataBinding {


  public RecentBooksViewModel viewModel;

  @NonNull
  public final View footer;

  public FragmentRecentBooksBinding(g_2 bindingComponent, @NonNull View root,
      @NonNull View footer) {
    super(root, 2, bindingComponent);
    this.footer = footer;
  }
}
