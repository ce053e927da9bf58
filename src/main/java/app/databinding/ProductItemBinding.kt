/*
 * Shows one in-app product row: b reads the bound product as a ProductDetailsItem, writes its
 * shortened title to titleText and writes its one-time price to purchaseButton. A rebind runs when
 * bit 0x1 or 0x4 is set; g sets 0x4, and no observable fields are tracked.
 */
package app.databinding

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.databinding.g_2

import com.jalvinor.books.viewer.R

import com.jalvinor.books.viewer.common.iap.ProductDetailsItem

import androidx.databinding.adapters.TextViewBindingAdapter

class ProductItemBinding(
    bindingComponent: g_2?,
    root: View,
    purchaseButton: Button,
    titleText: TextView,
) : IapPurchaseBindingBase(
    bindingComponent,
    root,
    purchaseButton,
    titleText
) {

    companion object {
        @JvmField
        val purchaseItemIds = SparseIntArray()

        /**
         * Inflates the iap_list_item layout through DataBindingUtil, which returns the binding for
         * that layout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean): ProductItemBinding =
            DataBindingUtil.inflate(inflater, R.layout.iap_list_item, root, attachToRoot)

        init {
            purchaseItemIds.put(2131362291, 3)
            purchaseItemIds.put(2131362594, 4)
        }
    }

    @JvmField
    var mDirtyFlags = 0L

    override fun b() {
        val dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        val product = product
        var productTitle: String? = null
        var formattedPrice: String? = null
        // With no product, both texts stay null and are still pushed to the two views.
        if (dirtyFlags and 0x5L != 0L && product != null) {
            val item = product as ProductDetailsItem
            // The atomic group commits to the shortest bracket match at each start, so only the
            // final group is removed: "Coins (Pack) (App)" becomes "Coins (Pack)".
            val title = item.productDetails.title
            // Drops a trailing parenthesised suffix from the store title.
            productTitle = Regex("(?> \\(.+?\\))$").replace(title, "")

            val offerDetails = item.productDetails.oneTimePurchaseOfferDetails
            // A product with no one-time offer, or with no formatted price, shows the literal text
            // "null" on the button.
            formattedPrice = if (offerDetails != null) {
                offerDetails.formattedPrice ?: "null"
            } else {
                "null"
            }
        }

        if (dirtyFlags and 0x5L != 0L) {
            TextViewBindingAdapter.setText(purchaseButton, formattedPrice)
            TextViewBindingAdapter.setText(titleText, productTitle)
        }
    }

    override fun e(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    override fun g() {
        synchronized(this) {
            mDirtyFlags = 0x4L
        }
        l()
    }

    override fun j(
        localFieldId: Int,
        fieldId: Int,
        sender: Any?
    ): Boolean {
        // No observable fields are registered, so every change notification is reported as
        // unhandled.
        return false
    }
}
