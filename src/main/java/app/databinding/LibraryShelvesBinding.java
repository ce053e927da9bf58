package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel;

public abstract class LibraryShelvesBinding extends androidx.databinding.x {
    public LibraryShelvesViewModel viewModel;
    public final Button button;
    public final TextView titleView;
    public final LinearLayout container;
    public final TextView countView;
    public final CheckBox checkBox;
    public final ImageView iconView;
    public final RecyclerView recyclerView;
    public final ImageView closeIcon;

    public LibraryShelvesBinding(androidx.databinding.g_2 component, View view, Button button, TextView titleView, LinearLayout container, TextView countView, CheckBox checkBox, ImageView iconView, RecyclerView recyclerView, ImageView closeIcon) {
        super(view, 2, component);
        this.button = button;
        this.titleView = titleView;
        this.container = container;
        this.countView = countView;
        this.checkBox = checkBox;
        this.iconView = iconView;
        this.recyclerView = recyclerView;
        this.closeIcon = closeIcon;
    }
}
