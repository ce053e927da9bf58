/*
 * Base binding for the layout that inflate() builds from fragment_login. It exposes the views as
 * final fields, along with the ReplaceDeviceViewModel2 that SearchBarBindingImpl.b() reads for the
 * two EditTexts. The base gets 2, which matches the two observable fields the subclass registers.
 * Some arguments land under other names: rightContainer becomes lastLoginContainer, and
 * clearButton, deleteButton, moveUpButton and moveDownButton fill, in that order, the four
 * ImageButton fields declared after secondEditText.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvinor.books.viewer.common.viewModel.ReplaceDeviceViewModel2;

public abstract class SearchBarBinding extends androidx.databinding.ViewDataBinding {
    public ReplaceDeviceViewModel2 viewModel;
    public final View rootView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout leftContainer;
    public final LinearLayout lastLoginContainer;
    public final TextView hintView;
    public final TextView messageView;
    public final Button confirmButton;
    public final EditText firstEditText;
    public final EditText secondEditText;
    public final ImageButton signInKakaoButton;
    public final ImageButton signInNaverButton;
    public final ImageButton signInGoogleButton;
    public final ImageButton signInAppleButton;
    public final TextView counterView;

    public SearchBarBinding(androidx.databinding.g_2 component, View view, View rootView, TextView titleView, TextView subtitleView, LinearLayout leftContainer, LinearLayout rightContainer, TextView hintView, TextView messageView, Button confirmButton, EditText firstEditText, EditText secondEditText, ImageButton clearButton, ImageButton deleteButton, ImageButton moveUpButton, ImageButton moveDownButton, TextView counterView) {
        super(view, 2, component);
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.leftContainer = leftContainer;
        this.lastLoginContainer = rightContainer;
        this.hintView = hintView;
        this.messageView = messageView;
        this.confirmButton = confirmButton;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.signInKakaoButton = clearButton;
        this.signInNaverButton = deleteButton;
        this.signInGoogleButton = moveUpButton;
        this.signInAppleButton = moveDownButton;
        this.counterView = counterView;
    }

    /**
     * The generic return type of DataBindingUtil.inflate is inferred as SearchBarBinding. If the
     * layout is bound to another class, the call fails with ClassCastException.
     */
    public static SearchBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_login, root, attachToRoot);
    }
}
