package co.vellezo.offerwall.ui

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import co.vellezo.offerwall.R

/**
 * 기본 Prepare View - 로딩 애니메이션 표시
 * 
 * @param context View Context
 */
internal class DefaultPrepareView (context: Context) : PrepareView(context, null, 0) {

    companion object {
        const val VIEW_TYPE = 0
    }

    // Animation Duration (ms)
    var duration = 1800L
    var textAnimationDuration = 1000L

    // 로딩 애니메이션 Drawable
    var drawable: Drawable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.vellezo_layout_studio_splash_loading, null).apply {
            addView(this)
            setOnClickListener { v ->
                // Consume clicks (no-op)
            }
        }
    }

    /**
     * Fade out animation and hide self
     */
    fun fadeOutAndHide() {
        
        findViewById<ImageView>(R.id.image).apply {
            // Animation Drawable Stop
            try {
                animation.cancel()
            } catch (e: Exception) { }
            
            // Fade out and gone (with end action)
            this@DefaultPrepareView.animate()
                .alpha(0f)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(200)
                .withEndAction { goneLoadingView() }
            
        }
    }

    /**
     * Duration based on AnimationDrawable
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        try {
            (drawable as? AnimationDrawable)?.let {
                var durationTime = 0L
                repeat(it.numberOfFrames) { index ->
                    durationTime += it.getDuration(index)
                }
                duration = durationTime + 500
            }
        } catch (e: Exception) { }


        // Schedule end-after-duration with local thread (uses fadeOutAndHide)
        try {
            kotlin.concurrent.thread {
                Thread.sleep(duration)
                fadeOutAndHide()
            }
        } catch (e: Exception) { }

        // Text animation timing thread
        kotlin.concurrent.thread {
            Thread.sleep(textAnimationDuration)
        }
    }

    /** Shows the view for its duration, then fades it out on the main thread. */
    fun hideAfterDelay() {
        try {
            Thread.sleep(duration)
        } catch (e: InterruptedException) {
            e.message
        }
        post { fadeOutAndHide() }
    }
}
