package app.databinding;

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
public abstract class AbstractLibraryTopBarBinding extends androidx.databinding.x {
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

    public AbstractLibraryTopBarBinding(androidx.databinding.g_2 _bindingComponent, View _root, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, FrameLayout frameLayout, TextView textView6, ImageView imageView, ImageView imageView2, TextView textView7, LinearLayout linearLayout, LibraryTopToolBar libraryTopToolBar) {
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
    }
}
