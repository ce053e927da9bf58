/*
 * Handles bus values for MainActivity, with the behaviour picked by the index given at
 * construction. Index 0 relaunches MainActivity with an IntentHolder's action and extras, then
 * marks the holder handled. Every other index expects a DrawerEvent and closes the start drawer.
 */
package app.main

import android.content.Intent
import android.view.Gravity
import com.jalvinor.books.viewer.common.IntentHolder
import com.jalvinor.books.viewer.main.DrawerEvent
import com.jalvinor.books.viewer.main.activity.MainActivity
import functions.ValueConsumer

class MainActivityEventConsumer(
    private val activity: MainActivity,
    private val index: Int,
) : ValueConsumer<Any> {
    /** The consumer of [MainMarkerB], which closes the start drawer. */
    constructor(activity: MainActivity) : this(activity, 1)

    override fun accept(t: Any) {
        when (index) {
            0 -> {
                val launchIntentHolder = t as IntentHolder

                // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing MainActivity
                // instead of stacking a new one. NEW_TASK is needed because the start goes through
                // the application context.
                activity.applicationContext.startActivity(
                    Intent(activity, MainActivity::class.java)
                        .addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                        .setAction(launchIntentHolder.intent.action)
                        .putExtras(launchIntentHolder.intent)
                )
                launchIntentHolder.handled = true
            }

            else -> {
                t as DrawerEvent

                this.activity.drawerLayout.closeDrawer(Gravity.START)
            }
        }
    }
}
