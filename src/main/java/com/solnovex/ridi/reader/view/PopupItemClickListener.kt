/*
 * Reports a tapped popup entry to the adapter's onItemSelect callback, then 200 ms later dismisses
 * the popup and drops it from the panel's popupWindows list.
 */
package com.solnovex.ridi.reader.view

import android.os.Handler
import android.view.View

internal class PopupItemClickListener(private val adapter: PopupItemAdapter, private val item: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onItemSelect?.invoke(item)
        // Dismiss the popup shortly after the selection
        Handler().postDelayed({
            adapter.popupWindow.dismiss()
            adapter.panel.popupWindows.remove(adapter.popupWindow)
        }, 200L)
    }
}
