package screens

import app.library.LibraryHelper
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.BaseMarker
import com.jalvinor.books.viewer.common.ConcreteMarker
import com.jalvinor.books.viewer.common.EmptyMarkerSeven
import com.jalvinor.books.viewer.common.util.ActionRunnable
import com.jalvinor.books.viewer.main.LibraryRefreshEvent
import com.jalvinor.books.viewer.main.MainMarkerX
import com.jalvinor.books.viewer.main.activity.MainActivity
import functions.Predicate
import functions.ValueConsumer

/**
 * Handlers of the main screen's bus events. An instance, made with the screen and a kind, is the
 * screen's consumer of [MainMarkerX] (kind 9), which takes the marker and does nothing more.
 */
class MainEventHandlers(@Suppress("unused") private val activity: MainActivity, private val kind: Int) :
    ValueConsumer<Any> {

    override fun accept(event: Any) {
        when (kind) {
            9 -> event as MainMarkerX
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    companion object {
        /** Runs an action posted to the main screen. */
        @JvmField
        val ACTION_RUNNABLE_HANDLER = ValueConsumer<ActionRunnable> { it.run() }

        /**
         * After the user signed out ([EmptyMarkerSeven]): the library thread drops the checks it
         * still runs for the old account, and the library loads its lists again.
         */
        @JvmField
        val EMPTY_MARKER_HANDLER = ValueConsumer<EmptyMarkerSeven> {
            LibraryHelper.getScheduler().scheduleDirect { LibraryHelper.reset() }
            RxBus.post(LibraryRefreshEvent())
        }

        /**
         * Lets through the plain [BaseMarker] (posted sticky when the sign-in must replace a
         * registered device), not the [ConcreteMarker] of a finished sign-in, which the sign-in
         * screens handle.
         */
        @JvmField
        val BASE_MARKER_FILTER = Predicate<BaseMarker> { it !is ConcreteMarker }
    }
}
