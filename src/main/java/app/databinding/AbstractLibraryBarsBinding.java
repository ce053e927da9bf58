/*
 * Base for a binding that exposes a library bottom tool bar and a top sub bar; a concrete subclass
 * finds both views and passes them to the constructor, which stores them unchanged.
 */
package app.databinding;

import android.view.View;

import com.jalvinor.books.viewer.main.view.library.LibraryBottomToolBar;
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar;

public abstract class AbstractLibraryBarsBinding extends androidx.databinding.ViewDataBinding {
    public final LibraryBottomToolBar bottomToolBar;
    public final LibraryTopSubBar topSubBar;

    public AbstractLibraryBarsBinding(androidx.databinding.g_2 _bindingComponent, View _root, LibraryBottomToolBar bottomToolBar, LibraryTopSubBar topSubBar) {
        super(_root, 0, _bindingComponent);
        this.bottomToolBar = bottomToolBar;
        this.topSubBar = topSubBar;
    }
}
