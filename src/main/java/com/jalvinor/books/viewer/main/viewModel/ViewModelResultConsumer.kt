package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.main.activity.MainActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Results the main screen waits for; kind 12: the first screen is ready, so the launch screen goes.
 */
class ViewModelResultConsumer(private val activity: MainActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            12 -> activity.removeLaunchScreen()
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
