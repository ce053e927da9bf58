/*
 * Holds a ListView, an ImageView and an included circular progress binding, together with a
 * mutable LibrarySharedViewModel. The constructor sets the three final references once, after it
 * passes the root and the binding component up. viewModel is not set there, so it stays null until
 * it is assigned.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public abstract class LibraryListBindingBase extends androidx.databinding.ViewDataBinding {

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
    public LibraryListBindingBase(androidx.databinding.g_2 _bindingComponent, View _root,
                                      app.databinding.CircularProgressBinding header,
                                      ListView listView,
                                      ImageView imageView) {
        super(_root, 5, _bindingComponent);
        this.header = header;
        this.listView = listView;
        this.imageView = imageView;
    }
    //</editor-fold>

}
