/*
 * Base for a binding that exposes a list, a title label and an empty-state layout, all handed in
 * by a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractLibraryBooksBinding extends androidx.databinding.ViewDataBinding {
    public static final int DEFAULT_INDEX = 0;
    public final LinearLayout emptyView;
    public final TextView titleLabel;
    public final RecyclerView recyclerView;

    /**
     * Arguments arrive in list, label, layout order, so the TextView becomes titleLabel and the
     * LinearLayout becomes emptyView.
     */
    public AbstractLibraryBooksBinding(androidx.databinding.g_2 _bindingComponent, View _root, RecyclerView recyclerView, TextView textView, LinearLayout linearLayout) {
        super(_root, 0, _bindingComponent);
        this.recyclerView = recyclerView;
        this.titleLabel = textView;
        this.emptyView = linearLayout;
    }
}
