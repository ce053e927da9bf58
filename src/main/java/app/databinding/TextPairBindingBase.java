/*
 * Holds final references to a subtitle TextView, a title TextView and a divider View. The
 * constructor sets each of them once, after it passes the root, the value 0 and the binding
 * component up.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

public abstract class TextPairBindingBase extends androidx.databinding.ViewDataBinding {

    //<editor-fold desc="Field Definitions for Bindings">
    public static final int NO_FLAG = 0;
    //</editor-fold>


    //<editor-fold desc="Field Definitions for Binding Values">
    public final TextView subtitle;
    public final TextView title;
    public final View divider;
    //</editor-fold>

    //<editor-fold desc="Constructors">
    public TextPairBindingBase(androidx.databinding.g_2 _bindingComponent, View _root,
                                      TextView subtitle,
                                      TextView title,
                                      View divider) {
        super(_root, 0, _bindingComponent);
        this.subtitle = subtitle;
        this.title = title;
        this.divider = divider;
    }
    //</editor-fold>

}
