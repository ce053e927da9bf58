package screens

import android.view.Gravity
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.BaseMarker
import com.jalvinor.books.viewer.main.LibraryRefreshEvent
import com.jalvinor.books.viewer.main.MoveBooksRequest
import com.jalvinor.books.viewer.main.activity.MainActivity
import functions.ValueConsumer

/**
 * Consumers of the main screen's bus events; the kind picks the body: 0 takes the sticky
 * [BaseMarker] of a changed sign-in off the bus (so it is handled once) and has the library load
 * its lists again, 1 opens the shelves drawer (end side) for a [MoveBooksRequest], whose shelf list
 * switches itself to its move mode.
 */
class MainActivityActions(private val activity: MainActivity, private val kind: Int) : ValueConsumer<Any> {

    override fun accept(event: Any) {
        when (kind) {
            0 -> {
                RxBus.removeSticky(event as BaseMarker)
                RxBus.post(LibraryRefreshEvent())
            }
            else -> {
                event as MoveBooksRequest
                activity.drawerLayout.openDrawer(Gravity.END)
            }
        }
    }
}
