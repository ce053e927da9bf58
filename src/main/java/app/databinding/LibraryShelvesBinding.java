/*
 * Base binding for the shelves screen. inflate() builds it from fragment_library_shelves through
 * DataBindingUtil, and the constructor stores each view in a final field. Arguments change names
 * on the way in: button becomes doneButton, titleView becomes editModeTitle, container becomes
 * editModeHeader, countView becomes sortButton, checkBox becomes keepOriginalCheckBox, iconView
 * becomes editButton and closeIcon becomes closeButton.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel;

public abstract class LibraryShelvesBinding extends androidx.databinding.ViewDataBinding {
    public LibraryShelvesViewModel viewModel;
    public final Button doneButton;
    public final TextView editModeTitle;
    public final LinearLayout editModeHeader;
    public final TextView sortButton;
    public final CheckBox keepOriginalCheckBox;
    public final ImageView editButton;
    public final RecyclerView recyclerView;
    /** The shelf list under the name the move handler reads it by. */
    public final RecyclerView shelvesList;
    public final ImageView closeButton;

    public LibraryShelvesBinding(androidx.databinding.g_2 component, View view, Button button, TextView titleView, LinearLayout container, TextView countView, CheckBox checkBox, ImageView iconView, RecyclerView recyclerView, ImageView closeIcon) {
        super(view, 2, component);
        this.doneButton = button;
        this.editModeTitle = titleView;
        this.editModeHeader = container;
        this.sortButton = countView;
        this.keepOriginalCheckBox = checkBox;
        this.editButton = iconView;
        this.recyclerView = recyclerView;
        // This is the same instance as recyclerView, so both fields reach the one list.
        this.shelvesList = recyclerView;
        this.closeButton = closeIcon;
    }

    /**
     * With attachToRoot true, the inflated layout is added to root. With false, root only supplies
     * layout parameters and may be null.
     */
    public static LibraryShelvesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_library_shelves, root, attachToRoot);
    }
}
