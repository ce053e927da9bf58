package menu.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * One entry of the action popup: builds its own view and tells its width before it is inflated,
 * so the popup can split the entries into pages.
 */
abstract class ActionItem {
    var onClickListener: View.OnClickListener? = null

    // Marks the entry that opens a further menu; the popup ends its page after it.
    var moreMenuEnabled = false

    abstract fun createView(inflater: LayoutInflater): View

    abstract fun measureWidth(context: Context): Int
}
