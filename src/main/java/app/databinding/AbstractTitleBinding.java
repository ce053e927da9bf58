/*
 * Base for a binding that exposes a single TextView label, with a static inflate that creates it
 * from the reader_last_page_set_belt_view layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.TextView;

public abstract class AbstractTitleBinding extends androidx.databinding.ViewDataBinding {
    public static final int DEFAULT_INDEX = 0;
    public final TextView label;

    public AbstractTitleBinding(androidx.databinding.g_2 _bindingComponent, View _root, TextView textView) {
        super(_root, 0, _bindingComponent);
        this.label = textView;
    }

    /**
     * When attachToRoot is true the inflated view is added to root; otherwise root only lends
     * layout parameters.
     */
    public static AbstractTitleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.reader_last_page_set_belt_view, root, attachToRoot);
    }
}
