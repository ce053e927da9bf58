package app.viewer.zoom

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of a plain list, such as the terms of the settings screen.
 */
class ReaderFragment(view: View) : RecyclerView.ViewHolder(view)
