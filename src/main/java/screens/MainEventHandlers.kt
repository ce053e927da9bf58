package screens

import com.jalvinor.books.viewer.common.util.ActionRunnable
import functions.ValueConsumer

/** Handlers of the main screen's bus events. */
object MainEventHandlers {
    /** Runs an action posted to the main screen. */
    @JvmField
    val ACTION_RUNNABLE_HANDLER = ValueConsumer<ActionRunnable> { it.run() }
}
