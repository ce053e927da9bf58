/*
 * Finds the tag_list_view ANTagListView under the held view, searching anew on each call.
 */
package co.vellezo.offerwall.ui.base.brandlist

import android.view.View
import co.vellezo.offerwall.R
import com.braroto.oss.barista.tabs.ANTagListView

internal class ToolboxViewHolderTagListViewClosure2(private val view: View) : (() -> ANTagListView) {
    override fun invoke(): ANTagListView = view.findViewById(R.id.tag_list_view)
}
