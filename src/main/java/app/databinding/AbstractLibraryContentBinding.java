/*
 * Base for a binding that nests two child bindings, a LibraryBooksBindingBase kept as
 * recentBooksButton and a FragmentRecentBooksBinding kept as libraryBooks; the subclass passes its
 * binding calls and lifecycle owner down to both.
 */
package app.databinding;

import android.view.View;

public abstract class AbstractLibraryContentBinding extends androidx.databinding.ViewDataBinding {
    public final FragmentRecentBooksBinding libraryBooks;
    public final LibraryBooksBindingBase recentBooksButton;

    public AbstractLibraryContentBinding(androidx.databinding.g_2 _bindingComponent, View _root, LibraryBooksBindingBase libraryBooksBindingBase, FragmentRecentBooksBinding fragmentRecentBooksBinding) {
        super(_root, 2, _bindingComponent);
        this.recentBooksButton = libraryBooksBindingBase;
        this.libraryBooks = fragmentRecentBooksBinding;
    }
}
