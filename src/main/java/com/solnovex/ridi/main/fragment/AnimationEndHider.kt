/*
 * Hides the fragment's search container once the animation it is attached to ends.
 */
package com.solnovex.ridi.main.fragment

import android.view.View
import android.view.animation.Animation
import com.solnovex.ridi.common.animation.SimpleAnimationListener

class AnimationEndHider internal constructor(private val fragment: CloudFragment
) : SimpleAnimationListener() {

    override fun onAnimationEnd(animation: Animation) {
        // GONE also frees the container's layout space.
        fragment.searchContainer.visibility = View.GONE
    }
}
