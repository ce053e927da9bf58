/*
 * Holds the views of the library fragment's layout and the shared view model its expressions read.
 * The constructor takes the views in a fixed order and stores several under names unlike their
 * parameters: titleText becomes downloadErrorText, subtitleText becomes emptyContainer, pager
 * becomes libraryPager, and refreshLayout becomes pullToRefresh. setViewModel stores the model and
 * then calls g(). inflate builds the binding from R.layout.fragment_library.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.jalvinor.books.viewer.main.view.library.LibraryBottomToolBar;
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar;
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public abstract class FragmentLibraryBinding extends androidx.databinding.ViewDataBinding {

    //<editor-fold desc="Field Definitions for Bindings">
    public static final int NO_FLAG = 0;
    //</editor-fold>


    //<editor-fold desc="Field Definitions for Binding Values">
    public LibrarySharedViewModel mViewModel;
    public final LibraryBottomToolBar bottomToolBar;
    public final RelativeLayout contentLayout;
    public final TextView downloadErrorText;
    public final TextView emptyContainer;
    public final ViewPager2 libraryPager;
    public final app.databinding.LibrarySharedBinding offlineBanner;
    public final SwipeRefreshLayout pullToRefresh;
    public final app.databinding.LibrarySearchBinding topBar;
    public final LibraryTopSubBar topSubBar;
    /** The second included binding (the offline banner), under the name the fragment sets it by. */
    public final app.databinding.LibrarySharedBinding titleButton;
    //</editor-fold>

    //<editor-fold desc="Constructors">
    public FragmentLibraryBinding(androidx.databinding.g_2 _bindingComponent, View _root,
                                      LibraryBottomToolBar bottomToolBar,
                                      RelativeLayout contentLayout,
                                      TextView titleText,
                                      TextView subtitleText,
                                      ViewPager2 pager,
                                      app.databinding.LibrarySharedBinding offlineBanner,
                                      SwipeRefreshLayout refreshLayout,
                                      app.databinding.LibrarySearchBinding topBar,
                                      LibraryTopSubBar topSubBar) {
        super(_root, 5, _bindingComponent);
        this.bottomToolBar = bottomToolBar;
        this.contentLayout = contentLayout;
        this.downloadErrorText = titleText;
        this.emptyContainer = subtitleText;
        this.libraryPager = pager;
        this.offlineBanner = offlineBanner;
        this.pullToRefresh = refreshLayout;
        this.topBar = topBar;
        this.topSubBar = topSubBar;
        // Both fields hold one LibrarySharedBinding instance and nothing is copied, so changes
        // made through titleButton show up through offlineBanner.
        this.titleButton = offlineBanner;
    }
    //</editor-fold>

    public LibrarySharedViewModel getViewModel() {
        // Returns null until setViewModel has run, because the constructor leaves mViewModel
        // unset.
        return mViewModel;
    }

    /** Sets the screen's view model and binds every expression again. */
    public void setViewModel(LibrarySharedViewModel viewModel) {
        // The model is stored before g() so that anything g() starts sees the new one. Assigning
        // mViewModel directly skips that g() call.
        mViewModel = viewModel;
        g();
    }

    /**
     * root supplies the layout params, and attachToRoot decides whether the new tree is added to
     * it, as with LayoutInflater.
     */
    public static FragmentLibraryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_library, root, attachToRoot);
    }
}
