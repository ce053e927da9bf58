package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.main.activity.MainActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Actions of the main screen; kind 14: the front end changed screens, so the side drawers close.
 */
class ViewModelActionConsumer(private val activity: MainActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            14 -> MainActivity.closeDrawers(activity)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
