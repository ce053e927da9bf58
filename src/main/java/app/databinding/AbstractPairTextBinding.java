/*
 * Base for a binding with two TextViews, primaryText and secondaryText, plus a static inflate that
 * creates it from the custom_snack_bar layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;

import android.view.View;
import android.widget.TextView;

public abstract class AbstractPairTextBinding extends androidx.databinding.ViewDataBinding {
    public static final int DEFAULT_INDEX = 0;
    public final TextView primaryText;
    public final TextView secondaryText;

    public AbstractPairTextBinding(androidx.databinding.g_2 _bindingComponent, View _root, TextView textView, TextView textView2) {
        super(_root, 0, _bindingComponent);
        this.primaryText = textView;
        this.secondaryText = textView2;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the returned binding's
     * root view to a parent itself.
     */
    public static AbstractPairTextBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.custom_snack_bar, null, false);
    }
}
