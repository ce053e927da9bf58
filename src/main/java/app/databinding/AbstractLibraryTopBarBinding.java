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

/**
 * Holds the library top bar views. The constructor takes them in a fixed order that does not match
 * the order of the field declarations, so callers must pass each one in the slot it is assigned
 * to.
 */
public abstract class AbstractLibraryTopBarBinding extends androidx.databinding.ViewDataBinding {
    public static final int DEFAULT_INDEX = 0;
    public final FrameLayout frame;
    public final LinearLayout offlineBanner;
    public final ImageView searchButton;
    public final ImageView moreButton;
    public final TextView sortButton;
    public final TextView filterButton;
    public final TextView btnAdd;
    public final TextView btnAdd2;
    public final TextView btnDelete;
    public final TextView subtitle;
    public final TextView btnCancel;
    public final LibraryTopToolBar editActionBar;

    public AbstractLibraryTopBarBinding(androidx.databinding.g_2 _bindingComponent, View _root, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, FrameLayout frameLayout, TextView textView6, ImageView imageView, ImageView imageView2, TextView textView7, LinearLayout linearLayout, LibraryTopToolBar libraryTopToolBar) {
        super(_root, 0, _bindingComponent);
        this.btnCancel = textView;
        this.subtitle = textView2;
        this.sortButton = textView3;
        this.filterButton = textView4;
        this.btnAdd = textView5;
        this.frame = frameLayout;
        this.btnAdd2 = textView6;
        this.searchButton = imageView;
        this.moreButton = imageView2;
        this.btnDelete = textView7;
        this.offlineBanner = linearLayout;
        this.editActionBar = libraryTopToolBar;
    }

    public static AbstractLibraryTopBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.library_top_sub_bar, root, attachToRoot);
    }
}
