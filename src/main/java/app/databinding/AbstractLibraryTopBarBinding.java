/*
 * Base for the library top bar binding: it keeps the bar's labels, icons, frame, footer, tool bar
 * and action buttons, and its static inflate builds the concrete binding from the
 * library_top_sub_bar layout. The constructor stores each view under its own field and then again
 * under further field names, so several fields hold the same object. A change made through one of
 * them, such as a visibility or a listener, shows through every name that shares it.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvinor.books.viewer.main.view.library.LibraryTopToolBar;

public abstract class AbstractLibraryTopBarBinding extends androidx.databinding.ViewDataBinding {
    public static final int DEFAULT_INDEX = 0;
    public final FrameLayout frame;
    public final LinearLayout footer;
    public final ImageView icon;
    public final ImageView icon2;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    public final TextView label4;
    public final TextView label5;
    public final TextView subtitle;
    public final TextView title;
    public final LibraryTopToolBar toolBar;
    public final LinearLayout titleContainer;
    public final View addButton;
    public final View menuBar;
    public final View downloadAllButton;
    public final View libraryOverflowMenuButton;
    /** The names the library screens read the same views under. */
    public final ImageView searchButton;
    public final LinearLayout offlineBanner;
    public final View sortButton;
    public final View btnAdd;
    public final TextView filterButton;
    public final TextView btnAdd2;
    public final View moreButton;
    public final View btnDelete;
    public final LibraryTopToolBar editActionBar;
    public final LibraryTopToolBar searchEditBar;

    /**
     * The TextViews are matched only by position: textView becomes title, textView2 subtitle,
     * textView3 to textView5 label1 to label3, textView6 label4 and textView7 label5.
     */
    public AbstractLibraryTopBarBinding(androidx.databinding.g_2 _bindingComponent, View _root, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, FrameLayout frameLayout, TextView textView6, ImageView imageView, ImageView imageView2, TextView textView7, LinearLayout linearLayout, LibraryTopToolBar libraryTopToolBar,
            LinearLayout titleContainer, View addButton, View menuBar, View downloadAllButton, View libraryOverflowMenuButton) {
        super(_root, 0, _bindingComponent);
        this.title = textView;
        this.subtitle = textView2;
        this.label1 = textView3;
        this.label2 = textView4;
        this.label3 = textView5;
        this.frame = frameLayout;
        this.label4 = textView6;
        this.icon = imageView;
        this.icon2 = imageView2;
        this.label5 = textView7;
        this.footer = linearLayout;
        this.toolBar = libraryTopToolBar;
        this.titleContainer = titleContainer;
        this.addButton = addButton;
        this.menuBar = menuBar;
        this.downloadAllButton = downloadAllButton;
        this.libraryOverflowMenuButton = libraryOverflowMenuButton;
        // Aliases: imageView is also searchButton, linearLayout offlineBanner, addButton
        // sortButton and btnAdd, textView5 filterButton and btnAdd2, libraryOverflowMenuButton
        // moreButton and btnDelete, and the tool bar editActionBar and searchEditBar.
        this.searchButton = imageView;
        this.offlineBanner = linearLayout;
        this.sortButton = addButton;
        this.btnAdd = addButton;
        this.filterButton = textView5;
        this.btnAdd2 = textView5;
        this.moreButton = libraryOverflowMenuButton;
        this.btnDelete = libraryOverflowMenuButton;
        this.editActionBar = libraryTopToolBar;
        this.searchEditBar = libraryTopToolBar;
    }

    /**
     * With attachToRoot false, root is left unchanged and is used only for layout parameters.
     */
    public static AbstractLibraryTopBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.library_top_sub_bar, root, attachToRoot);
    }
}
