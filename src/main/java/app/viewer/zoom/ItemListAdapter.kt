/*
 * Feeds a RecyclerView of in-app purchase products framed by one header row and one footer row.
 * getItemCount and getItemViewType map positions to view types 0, 1 and 2. onCreateViewHolder
 * builds the matching binding and wires its click handlers, and onBindViewHolder fills only the
 * product rows. All three row kinds get the IapViewModel taken from the parent's context acting as
 * a ViewModelStoreOwner.
 */
package app.viewer.zoom

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.databinding.IapDialogBindingBase
import app.databinding.IapFooterBindingBase
import app.databinding.ProductItemBinding
import app.ui.click.ClickDispatcher
import co.vellezo.offerwall.ui.renew.RenewViewHolder
import com.jalvinor.books.viewer.common.iap.IapProduct
import com.jalvinor.books.viewer.common.viewModel.IapViewModel

class ItemListAdapter(
    val productList: List<IapProduct>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // One header row, then the products, then one footer row
    override fun getItemCount(): Int {
        return this.productList.size + 2
    }

    override fun getItemViewType(i: Int): Int {
        return if (i == 0) {
            0
        } else {
            // With 3 products the count is 5: position 0 is the header (type 0), positions 1 to 3
            // are products (type 1) and position 4 is the footer (type 2).
            if (i == this.productList.size + 1) 2 else 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is ProductViewHolder) {
            val binding = holder.binding
            // Product positions start at 1 because of the header, so position 1 reads index 0.
            // Header and footer rows need no binding here because they are set up when created.
            binding.product = holder.adapter.productList[i - 1]
            // Pending data bindings run at once, so the row shows the new product before it is
            // measured or drawn.
            holder.binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val layoutInflaterFrom: LayoutInflater = LayoutInflater.from(parent.context)
        if (i != 0) {
            if (i != 2) {
                val inflate: ProductItemBinding = ProductItemBinding.inflate(
                    layoutInflaterFrom,
                    parent,
                    false
                ).apply {
                    purchaseButton.setOnClickListener(ClickDispatcher(25, this, parent))
                }

                // The parent's context must be a ViewModelStoreOwner or this cast throws; the same
                // owner yields the same IapViewModel for every row.
                inflate.viewModel =
                    ViewModelProvider(parent.context as ViewModelStoreOwner)[IapViewModel::class.java]
                return ProductViewHolder(this, inflate)
            }

            val inflate2: IapFooterBindingBase = IapFooterBindingBase.inflate(
                layoutInflaterFrom,
                parent,
                false
            ).apply {
                val footerText: TextView = this.footerText

                // The label keeps the layout's existing footer text in the middle, so that text
                // must be read before footerText.text is replaced below.
                val str: String = "Google Play " + footerText.text + " 고객센터 바로가기"

                val spannableString = SpannableString(str)
                // The link starts at length + 13: past "Google Play " (12 characters), then past
                // the existing text and the space after it. Only the trailing phrase is clickable,
                // so with a 4-character text the span starts at 17. Flag 18 is
                // SPAN_INCLUSIVE_INCLUSIVE.
                spannableString.setSpan(
                    SupportLinkSpan(this, footerText),
                    footerText.text.length + 13,
                    spannableString.length,
                    18
                )

                footerText.text = spannableString
                // Without LinkMovementMethod the TextView does not pass taps on to the clickable
                // span.
                footerText.movementMethod = LinkMovementMethod.getInstance()
            }

            inflate2.viewModel =
                ViewModelProvider(parent.context as ViewModelStoreOwner)[IapViewModel::class.java]

            return RenewViewHolder(inflate2.root)
        }

        val inflate3: IapDialogBindingBase = IapDialogBindingBase.inflate(
            layoutInflaterFrom,
            parent,
            false
        ).apply {
            // The three header targets share one listener class, told apart by the last argument
            // 0, 1 or 2.
            secondaryButton.setOnClickListener(HeaderClickListener(this, parent, 0))
            primaryButton.setOnClickListener(HeaderClickListener(this, parent, 1))
            rootLayout.setOnClickListener(HeaderClickListener(this, parent, 2))
        }

        inflate3.viewModel =
            ViewModelProvider(parent.context as ViewModelStoreOwner)[IapViewModel::class.java]
        return RenewViewHolder(inflate3.root)
    }
}
