/*
 * Holds references to the twelve views of a dialog layout (root constraint layout, two buttons and
 * their container, two icons, title, message, price, detail and note texts, and a divider) plus an
 * IapViewModel field. All of them are set once in the constructor. It has no dirty tracking or
 * binding code of its own. Callers get an instance through inflate, which lets DataBindingUtil
 * create the generated binding for the layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvinor.books.viewer.common.viewModel.IapViewModel;

public abstract class IapDialogBindingBase extends androidx.databinding.ViewDataBinding {
    public static final int ZERO;

    static {
        ZERO = 0;
    }

    /**
     * Each view argument is stored as-is in its final field; the viewModel field stays null until
     * something assigns it.
     */
    public IapDialogBindingBase(androidx.databinding.g_2 _bindingComponent, View _root, ConstraintLayout rootLayout, Button primaryButton, LinearLayout buttonContainer, ImageView iconLeft, ImageView iconRight, TextView titleText, TextView messageText, TextView priceText, Button secondaryButton, View divider, TextView detailText, TextView noteText) {
        super(_root, 4, _bindingComponent);
        this.rootLayout = rootLayout;
        this.primaryButton = primaryButton;
        this.buttonContainer = buttonContainer;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.titleText = titleText;
        this.messageText = messageText;
        this.priceText = priceText;
        this.secondaryButton = secondaryButton;
        this.divider = divider;
        this.detailText = detailText;
        this.noteText = noteText;
    }

    public IapViewModel viewModel;

    public final LinearLayout buttonContainer;

    public final View divider;

    public final TextView detailText;

    public final ImageView iconLeft;

    public final ImageView iconRight;

    public final TextView messageText;

    public final TextView noteText;

    public final Button primaryButton;

    public final ConstraintLayout rootLayout;

    public final Button secondaryButton;

    public final TextView titleText;

    public final TextView priceText;

    /**
     * DataBindingUtil.inflate takes the binding type from the return type; with attachToRoot false
     * the inflated view is not added to root.
     */
    public static IapDialogBindingBase inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.iap_list_header, root, attachToRoot);
    }
}
