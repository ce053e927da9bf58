package reader.webview

import android.view.View

/**
 * Consumes long clicks, so the web view shows no text selection or context menu of its own.
 */
class BlockLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean = true
}
