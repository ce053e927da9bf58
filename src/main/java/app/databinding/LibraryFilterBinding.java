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

public abstract class LibraryFilterBinding extends androidx.databinding.x {
    public final CheckBox checkBox;
    public final LinearLayout headerLayout;
    public final FrameLayout leftFrame;
    public final TextView titleView;
    public final FrameLayout rightFrame;
    public final LinearLayout actionLayout;
    public final View dividerView;
    public final ImageView iconView;
    public final TextView labelView;
    public final ProgressBar progressBar;
    public final TextView subtitleView;
    public final TextView countView;
    public final EditText searchEditText;
    public final TextView errorView;
    public final LinearLayout optionsLayout;
    public final RadioGroup radioGroup;
    public final LinearLayout footerLayout;

    public LibraryFilterBinding(androidx.databinding.g_2 component, View view, CheckBox checkBox, LinearLayout headerLayout, FrameLayout leftFrame, TextView titleView, FrameLayout rightFrame, LinearLayout actionLayout, View dividerView, ImageView iconView, TextView labelView, ProgressBar progressBar, TextView subtitleView, TextView countView, EditText searchEditText, TextView errorView, LinearLayout optionsLayout, RadioGroup radioGroup, LinearLayout footerLayout) {
        super(view, 0, component);
        this.checkBox = checkBox;
        this.headerLayout = headerLayout;
        this.leftFrame = leftFrame;
        this.titleView = titleView;
        this.rightFrame = rightFrame;
        this.actionLayout = actionLayout;
        this.dividerView = dividerView;
        this.iconView = iconView;
        this.labelView = labelView;
        this.progressBar = progressBar;
        this.subtitleView = subtitleView;
        this.countView = countView;
        this.searchEditText = searchEditText;
        this.errorView = errorView;
        this.optionsLayout = optionsLayout;
        this.radioGroup = radioGroup;
        this.footerLayout = footerLayout;
    }
}
