/*
 * Holds direct references to the views of a filter-style dialog layout, so callers reach each one
 * without a lookup. Every field is final and is set once in the constructor from its arguments. No
 * view-model field exists here, and the base gets 0, which matches the subclass's j() declining
 * every change.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

public abstract class LibraryFilterBinding extends androidx.databinding.ViewDataBinding {
    public final CheckBox checkBox;
    public final LinearLayout headerLayout;
    public final FrameLayout checkboxFrame;
    public final TextView titleView;
    public final FrameLayout customViewFrameLayout;
    public final LinearLayout actionLayout;
    public final View dividerView;
    public final ImageView iconView;
    public final TextView dialogTitle;
    public final ProgressBar progressBar;
    public final TextView dialogMessage;
    public final TextView dialogSubMessage;
    public final EditText searchEditText;
    public final TextView errorView;
    public final LinearLayout optionsLayout;
    public final RadioGroup radioGroup;
    public final LinearLayout footerLayout;
    /** The dialog's whole content (the root), which the library hides while a job starts. */
    public final View dialogContainer;

    /**
     * Several arguments land in fields with other names: leftFrame becomes checkboxFrame,
     * rightFrame becomes customViewFrameLayout, labelView becomes dialogTitle, subtitleView
     * becomes dialogMessage and countView becomes dialogSubMessage. Callers must follow the
     * parameter order, not the field order.
     */
    public LibraryFilterBinding(androidx.databinding.g_2 component, View view, CheckBox checkBox, LinearLayout headerLayout, FrameLayout leftFrame, TextView titleView, FrameLayout rightFrame, LinearLayout actionLayout, View dividerView, ImageView iconView, TextView labelView, ProgressBar progressBar, TextView subtitleView, TextView countView, EditText searchEditText, TextView errorView, LinearLayout optionsLayout, RadioGroup radioGroup, LinearLayout footerLayout) {
        super(view, 0, component);
        // dialogContainer and the root given to the base are the same object.
        this.dialogContainer = view;
        this.checkBox = checkBox;
        this.headerLayout = headerLayout;
        this.checkboxFrame = leftFrame;
        this.titleView = titleView;
        this.customViewFrameLayout = rightFrame;
        this.actionLayout = actionLayout;
        this.dividerView = dividerView;
        this.iconView = iconView;
        this.dialogTitle = labelView;
        this.progressBar = progressBar;
        this.dialogMessage = subtitleView;
        this.dialogSubMessage = countView;
        this.searchEditText = searchEditText;
        this.errorView = errorView;
        this.optionsLayout = optionsLayout;
        this.radioGroup = radioGroup;
        this.footerLayout = footerLayout;
    }
}
