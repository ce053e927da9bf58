/*
 * Closes the given MainActivity's drawers when handed a CloseDrawersEvent; any other value fails
 * the cast with ClassCastException.
 */
package app.main

import com.jalvinor.books.viewer.main.CloseDrawersEvent
import com.jalvinor.books.viewer.main.activity.MainActivity
import functions.ValueConsumer

class DrawerCloseListener(
        private val activity: MainActivity,
) : ValueConsumer<Any> {
    override fun accept(t: Any) {
        t as CloseDrawersEvent
        MainActivity.closeDrawers(activity = this.activity)
    }
}
