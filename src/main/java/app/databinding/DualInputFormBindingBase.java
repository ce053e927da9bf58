/*
 * Holds the views of a form row made of a label, two EditText inputs and an error TextView, and
 * inflates that row from the view_title_author_field layout. The four view references are final,
 * and the constructor assigns each of them once after it passes the root and the binding component
 * up.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public abstract class DualInputFormBindingBase extends androidx.databinding.ViewDataBinding {

    //<editor-fold desc="Field Definitions for Bindings">
    public static final int NO_FLAG = 0;
    //</editor-fold>


    //<editor-fold desc="Field Definitions for Binding Values">
    public final TextView errorText;
    public final EditText input;
    public final TextView label;
    public final EditText secondInput;
    //</editor-fold>

    //<editor-fold desc="Constructors">
    public DualInputFormBindingBase(androidx.databinding.g_2 _bindingComponent, View _root,
                                      TextView errorText,
                                      EditText input,
                                      TextView label,
                                      EditText secondInput) {
        super(_root, 0, _bindingComponent);
        this.errorText = errorText;
        this.input = input;
        this.label = label;
        this.secondInput = secondInput;
    }
    //</editor-fold>

    public static DualInputFormBindingBase inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the row unattached, so the caller has to
        // add the root view to a hierarchy itself.
        return DataBindingUtil.inflate(inflater, R.layout.view_title_author_field, null, false);
    }
}
