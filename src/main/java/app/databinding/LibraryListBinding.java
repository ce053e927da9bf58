/*
 * Binding of the library filter layout. It holds the layout's circular progress header binding,
 * its list view and its image view, which are final and set once in the constructor. The shared
 * library view model field stays null until it is assigned.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public abstract class LibraryListBinding extends androidx.databinding.ViewDataBinding {

    //<editor-fold desc="Field Definitions for Bindings">
    public static final int NO_FLAG = 0;
    //</editor-fold>


    //<editor-fold desc="Field Definitions for Binding Values">
    public LibrarySharedViewModel viewModel;
    public final app.databinding.CircularProgressBinding header;
    public final ListView listView;
    public final ImageView imageView;
    //</editor-fold>

    //<editor-fold desc="Constructors">
    public LibraryListBinding(androidx.databinding.g_2 _bindingComponent, View _root,
                                      app.databinding.CircularProgressBinding header,
                                      ListView listView,
                                      ImageView imageView) {
        super(_root, 5, _bindingComponent);
        this.header = header;
        this.listView = listView;
        this.imageView = imageView;
    }
    //</editor-fold>

    public static LibraryListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil's result is returned as a LibraryListBinding by type inference. If the
        // binding made for fragment_library_filter is of any other class, the call fails with
        // ClassCastException.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_library_filter, root, attachToRoot);
    }
}
