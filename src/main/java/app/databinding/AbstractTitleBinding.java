package app.databinding;

import android.view.View;
import android.widget.TextView;

/**
 * Wraps a single label view with no observed fields.
 */
public abstract class AbstractTitleBinding extends androidx.databinding.x {
    public static final int DEFAULT_INDEX = 0;
    public final TextView label;

    public AbstractTitleBinding(androidx.databinding.g_2 _bindingComponent, View _root, TextView textView) {
        super(_root, 0, _bindingComponent);
        this.label = textView;
    }
}
