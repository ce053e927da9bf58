/*
 * Base of a library screen binding. It keeps final references to the screen's views and to two
 * nested bindings, plus a mutable LibrarySharedViewModel field. The constructor is the only place
 * the final references are set. mViewModel is not assigned there, so it stays null until something
 * sets it.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.jalvinor.books.viewer.main.view.library.LibraryBottomToolBar;
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar;
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public abstract class LibraryFragmentBindingBase extends androidx.databinding.x {

    //<editor-fold desc="Field Definitions for Bindings">
    public static final int NO_FLAG = 0;
    //</editor-fold>


    //<editor-fold desc="Field Definitions for Binding Values">
    public LibrarySharedViewModel mViewModel;
    public final LibraryBottomToolBar bottomToolBar;
    public final RelativeLayout contentLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ViewPager2 pager;
    /**
     * Unlike the fields around them, offlineBanner and topBar hold nested bindings rather than
     * views, so their views are reached through those bindings.
     */
    public final app.databinding.LibraryOfflineModeBannerBinding offlineBanner;
    public final SwipeRefreshLayout refreshLayout;
    public final app.databinding.LibraryTopBarBinding topBar;
    public final LibraryTopSubBar topSubBar;
    //</editor-fold>

    //<editor-fold desc="Constructors">
    public LibraryFragmentBindingBase(androidx.databinding.g_2 _bindingComponent, View _root,
                                      LibraryBottomToolBar bottomToolBar,
                                      RelativeLayout contentLayout,
                                      TextView titleText,
                                      TextView subtitleText,
                                      ViewPager2 pager,
                                      app.databinding.LibraryOfflineModeBannerBinding offlineBanner,
                                      SwipeRefreshLayout refreshLayout,
                                      app.databinding.LibraryTopBarBinding topBar,
                                      LibraryTopSubBar topSubBar) {
        // Each argument is stored as given, without a null check, after the root and the binding
        // component are passed up.
        super(_root, 5, _bindingComponent);
        this.bottomToolBar = bottomToolBar;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.pager = pager;
        this.offlineBanner = offlineBanner;
        this.refreshLayout = refreshLayout;
        this.topBar = topBar;
        this.topSubBar = topSubBar;
    }
    //</editor-fold>

}
