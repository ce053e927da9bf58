package com.jalvinor.books.helper.view

import android.view.animation.Animation

/** An animation listener whose callbacks do nothing until overridden. */
abstract class SimpleAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}

typealias AnimationListenerAdapter = SimpleAnimationListener
