/*
 * Abstract base for the footer binding: it keeps the footer text view and an IapViewModel field,
 * and inflates the footer layout through DataBindingUtil.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.TextView;

import com.jalvinor.books.viewer.common.viewModel.IapViewModel;

public abstract class IapFooterBindingBase extends androidx.databinding.ViewDataBinding {
    public static final int ZERO;

    static {
        ZERO = 0;
    }

    public IapFooterBindingBase(androidx.databinding.g_2 _bindingComponent, View _root, TextView footerText) {
        // The count 1 matches the single field slot, id 0, that IapFooterBinding's j() dispatches
        // on.
        super(_root, 1, _bindingComponent);
        this.footerText = footerText;
    }

    public IapViewModel viewModel;

    public final TextView footerText;

    public static IapFooterBindingBase inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.iap_list_footer, root, attachToRoot);
    }
}
