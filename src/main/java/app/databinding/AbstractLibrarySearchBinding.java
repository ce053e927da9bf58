/*
 * Base for the library search bar binding: it exposes the bar's buttons, icons, search input and
 * tab scroller, plus a public viewModel that the subclass's b() reads to decide which parts are
 * visible.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.droidparts.widget.ClearableEditText;
import com.jalvinor.books.viewer.common.view.UnderlineTextButton;
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public abstract class AbstractLibrarySearchBinding extends androidx.databinding.ViewDataBinding {
    public final ImageButton backButton;
    public final ImageView librarySearchButton;
    public final ImageView menuIcon;
    public final ImageView searchCancelButton;
    public final HorizontalScrollView tabLayoutFrame;
    public final RelativeLayout searchBar;
    public final RelativeLayout searchContainer;
    public final ClearableEditText searchInput;
    public final ImageView sortIcon;
    public final UnderlineTextButton titleButton;
    /**
     * Assigning this does not mark anything dirty, so a new value takes effect only after the
     * subclass's g() sets its flags.
     */
    public LibrarySharedViewModel viewModel;

    /**
     * Parameter names do not all match the fields: filterIcon is stored as librarySearchButton,
     * scroller as tabLayoutFrame and moreIcon as searchCancelButton, so callers must pass views by
     * position in exactly this order.
     */
    public AbstractLibrarySearchBinding(androidx.databinding.g_2 _bindingComponent, View _root, ImageButton backButton, RelativeLayout searchContainer, ImageView sortIcon, ImageView filterIcon, ImageView menuIcon, UnderlineTextButton titleButton, RelativeLayout searchBar, ClearableEditText searchInput, HorizontalScrollView scroller, ImageView moreIcon) {
        super(_root, 2, _bindingComponent);
        this.backButton = backButton;
        this.searchContainer = searchContainer;
        this.sortIcon = sortIcon;
        this.librarySearchButton = filterIcon;
        this.menuIcon = menuIcon;
        this.titleButton = titleButton;
        this.searchBar = searchBar;
        this.searchInput = searchInput;
        this.tabLayoutFrame = scroller;
        this.searchCancelButton = moreIcon;
    }
}
