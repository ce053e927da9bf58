package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Wraps the single container of a bottom button layout.
 */
public abstract class AbstractBottomButtonBinding extends androidx.databinding.x {
    public static final int DEFAULT_INDEX = 0;
    public final LinearLayout container;

    public AbstractBottomButtonBinding(androidx.databinding.g_2 _bindingComponent, View _root, LinearLayout linearLayout) {
        super(_root, 0, _bindingComponent);
        this.container = linearLayout;
    }
}
