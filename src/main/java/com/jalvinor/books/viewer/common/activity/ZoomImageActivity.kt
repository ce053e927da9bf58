/*
 * Shows one image full screen for zooming. The URL arrives as the "image_url" intent extra, is
 * fetched as a bitmap by Glide on an IO coroutine and handed to a ZoomableImageView on the main
 * thread. The close button finishes the screen, and each pause applies the zoom enter and exit
 * animations.
 */
package com.jalvinor.books.viewer.common.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import com.bumptech.glide.Glide
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.overrideMainTransition
import com.jalvinor.books.viewer.common.view.ZoomableImageView
import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.reader.bindView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.logException

class ZoomImageActivity : BaseActivity(), ActivityMarker {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val imageView: ZoomableImageView by bindView(R.id.zoom_image_view)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zoom_image_activity)
        // Hides the status bar in sticky immersive mode, so system bars swiped into view hide
        // again on their own.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        supportActionBar?.hide()

        setTheme(ThemeStyles.getThemeStyleRes(this))

        // Hands the image view a delegate that can dismiss this activity (the activity itself),
        // so a gesture on the image can close the screen.
        imageView.dismissDelegate = this
        // Without the extra nothing is loaded and the image view stays empty.
        intent.getStringExtra("image_url")?.let { imageUrl ->
            // The bitmap is loaded off the main thread and then shown on the main thread
            CoroutineScope(Dispatchers.IO).launch {
                runCatching {
                    // submit().get() blocks until the bitmap is ready, which is why it runs on
                    // Dispatchers.IO; runCatching turns a load failure into a logged exception
                    // instead of a crash.
                    Glide.with(this@ZoomImageActivity)
                        .asBitmap()
                        .load(imageUrl)
                        .submit()
                        .get()
                }.onSuccess { bitmap ->
                    withContext(Dispatchers.Main) {
                        imageView.setImageBitmap(bitmap)
                    }
                }.onFailure { throwable ->
                    logException(throwable, javaClass)
                }
            }
        }

        findViewById<ImageButton>(R.id.close).setOnClickListener { finish() }
    }

    public override fun onPause() {
        super.onPause()
        overrideMainTransition(this, R.anim.zoom_enter, R.anim.zoom_exit)
    }
}
