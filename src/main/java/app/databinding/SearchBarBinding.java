package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvinor.books.viewer.common.viewModel.ReplaceDeviceViewModel;

public abstract class SearchBarBinding extends androidx.databinding.x {
    public ReplaceDeviceViewModel viewModel;
    public final View rootView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout leftContainer;
    public final LinearLayout rightContainer;
    public final TextView hintView;
    public final TextView messageView;
    public final Button confirmButton;
    public final EditText firstEditText;
    public final EditText secondEditText;
    public final ImageButton clearButton;
    public final ImageButton deleteButton;
    public final ImageButton moveUpButton;
    public final ImageButton moveDownButton;
    public final TextView counterView;

    public SearchBarBinding(androidx.databinding.g_2 component, View view, View rootView, TextView titleView, TextView subtitleView, LinearLayout leftContainer, LinearLayout rightContainer, TextView hintView, TextView messageView, Button confirmButton, EditText firstEditText, EditText secondEditText, ImageButton clearButton, ImageButton deleteButton, ImageButton moveUpButton, ImageButton moveDownButton, TextView counterView) {
        super(view, 2, component);
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
        this.hintView = hintView;
        this.messageView = messageView;
        this.confirmButton = confirmButton;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.clearButton = clearButton;
        this.deleteButton = deleteButton;
        this.moveUpButton = moveUpButton;
        this.moveDownButton = moveDownButton;
        this.counterView = counterView;
    }
}
