/*
 * Routes a view click to one fixed action chosen by the kind given at construction, so one
 * listener class can serve many buttons. Most branches post an event object on RxBus, and the
 * others hand the clicked view to a static handler.
 */
package app.callbacks

import android.view.View
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.main.CodeHolder
import com.jalvinor.books.viewer.main.MainMarkerS
import com.jalvinor.books.viewer.main.ViewAnchor
import com.jalvinor.books.viewer.main.fragment.LibraryFilterFragment
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.main.fragment.LibraryShelvesFragment
import com.jalvinor.books.viewer.reader.ReaderClickEvent

class ClickDispatcher(
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Kinds 0 to 3 all post a fresh ReaderClickEvent. Any kind outside 0 to 10, including
        // negative values, posts the clicked view wrapped in a ViewAnchor.
        when (kind) {
            0 -> RxBus.post(ReaderClickEvent())
            1 -> RxBus.post(ReaderClickEvent())
            2 -> RxBus.post(ReaderClickEvent())
            3 -> RxBus.post(ReaderClickEvent())
            4 -> {}
            5 -> DefaultInAppMessageViewWrapper.b(view)
            6 -> LibraryFilterFragment.onFilterClicked(view)
            7 -> LibraryFragment.postTopBarEvent(view)
            8 -> LibraryShelvesFragment.postShelfRefreshEvent(view)
            9 -> RxBus.post(CodeHolder(1))
            10 -> RxBus.post(MainMarkerS())
            else -> RxBus.post(ViewAnchor(view))
        }
    }
}
