/*
 * Holds a popup image row; its image view is looked up lazily on first access.
 */
package co.vellezo.offerwall.ui.popup

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PopupImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image by lazy(VellezoOfwPopupImageViewHolderImageClosure2(view))
}
