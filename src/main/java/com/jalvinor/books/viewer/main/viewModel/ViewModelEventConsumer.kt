package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.main.CountHolder
import com.jalvinor.books.viewer.main.activity.MainActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Events the main screen follows; kind 14: a CountHolder carrying the orientation the front end
 * asks for.
 */
class ViewModelEventConsumer(private val activity: MainActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            14 -> activity.requestedOrientation = (value as CountHolder).count
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
