/*
 * Bare RecyclerView holder that only wraps an item view, adding no fields or binding.
 */
package co.vellezo.offerwall.ui.renew;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RenewViewHolder extends RecyclerView.ViewHolder {
    public RenewViewHolder(View view) {
        super(view);
    }
}
