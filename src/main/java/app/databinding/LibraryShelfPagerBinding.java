/*
 * Base binding for a pager layout that holds the ViewPager2, a rootView and the view model that
 * LibraryShelfPagerBindingImpl.b() reads. The base gets 1, which matches the single observed
 * field.
 */
package app.databinding;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.jalvinor.books.viewer.main.viewModel.LibraryShelfPagerViewModel;

public abstract class LibraryShelfPagerBinding extends androidx.databinding.ViewDataBinding {
    public LibraryShelfPagerViewModel viewModel;
    public final View rootView;
    public final ViewPager2 pager;

    public LibraryShelfPagerBinding(androidx.databinding.g_2 component, View view, View rootView, ViewPager2 pager) {
        super(view, 1, component);
        this.rootView = rootView;
        this.pager = pager;
    }
}
