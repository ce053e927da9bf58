/*
 * Abstract holder for a purchase row, with a button, a text view kept as titleText, and plain
 * product and viewModel fields that nothing here watches. The 0 passed to super is the same count
 * used by the bindings here whose j() observes nothing, and the class has no binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvinor.books.viewer.common.iap.IapProduct;
import com.jalvinor.books.viewer.common.viewModel.IapViewModel;

public abstract class IapPurchaseBindingBase extends androidx.databinding.ViewDataBinding {
    public static final int ZERO;

    static {
        ZERO = 0;
    }

    public IapPurchaseBindingBase(androidx.databinding.g_2 _bindingComponent, View _root, Button purchaseButton, TextView priceText) {
        super(_root, 0, _bindingComponent);
        this.purchaseButton = purchaseButton;
        this.titleText = priceText;
    }

    public IapProduct product;

    public IapViewModel viewModel;

    public final Button purchaseButton;

    public final TextView titleText;

}
