/*
 * RecyclerView view holder that only wraps the item view, adding no fields or binding.
 */
package co.vellezo.offerwall.ui.base.brandlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BrandViewHolder extends RecyclerView.ViewHolder {
    public BrandViewHolder(View view) {
        super(view);
    }
}
