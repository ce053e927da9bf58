/*
 * Abstract binding base that keeps an included bar binding and a top sub-bar view as final fields,
 * passing the root view, the count 1 and the binding component to the superclass.
 */
package app.databinding;

import android.view.View;

import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar;

public abstract class LibraryBindingBase extends androidx.databinding.ViewDataBinding {
    public static final int UNSET = 0;
    public final LibraryApiBooksBinding includedBar;
    public final LibraryTopSubBar topSubBar;

    public LibraryBindingBase(final androidx.databinding.g_2 bindingComponent, final View view, final LibraryApiBooksBinding includedBar, final LibraryTopSubBar topSubBar) {
        super(view, 1, bindingComponent);
        this.includedBar = includedBar;
        this.topSubBar = topSubBar;
    }
}
