/*
 * Turns each animation end into a new AnimationEndEvent posted on the RxBus, so subscribers learn
 * of it without holding the animation.
 */
package com.jalvinor.books.viewer.main.view.library

import android.view.animation.Animation
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.helper.view.AnimationListenerAdapter
import com.jalvinor.books.viewer.main.events.AnimationEndEvent

class AnimationEndListener internal constructor() : AnimationListenerAdapter() {
    override fun onAnimationEnd(animation: Animation) {
        EventBus2.post(AnimationEndEvent())
    }
}
