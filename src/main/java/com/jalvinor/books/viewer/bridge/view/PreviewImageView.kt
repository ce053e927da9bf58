/*
 * Shows one preview image inside a FrameLayout, with a faint centered spinner on top while
 * loading. The state field drives the spinner's visibility, and loadImage starts a request for the
 * image at index listener.generation in listener.owner.images. Attaching to a window triggers
 * loadImage. A configuration change rebuilds the spinner so its tint follows night mode.
 */
package com.jalvinor.books.viewer.bridge.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import kotlinx.coroutines.runBlocking
import spinner.SpinnerDrawableBuilder
import kotlin.coroutines.EmptyCoroutineContext

class PreviewImageView(context: Context, private val listener: CallHolder) :
    FrameLayout(context) {

    internal val imageView: ImageView
    private val progressBar: ProgressBar
    /**
     * Guards loadImage against duplicate requests and decides whether the spinner is shown.
     */
    private var state: State = State.IDLE

    init {
        imageView = ImageView(context).apply {
            addView(this)
        }
        progressBar = ProgressBar(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            alpha = 0.25F
            addView(this)
        }
        setupSpinner()
    }

    /**
     * Both LOADING and TILED_LOADING show the spinner; every other state hides it.
     */
    internal fun setState(newState: State) {
        when (newState) {
            State.LOADING, State.TILED_LOADING ->
                progressBar.visibility = View.VISIBLE

            else -> progressBar.visibility = View.GONE
        }

        this@PreviewImageView.state = newState
    }

    fun loadImage() {
        // Returns early when the view has no parent or a request is already running or finished.
        if (parent == null || state == State.LOADING || state == State.LOADED) return

        // Set before the request starts, so a repeated call during the request returns at the
        // guard above.
        setState(State.LOADING)

        val cb = ReloadOnLoadCallback(this)
        val rc = ReloadPreviewAction(this)
        // Returns without starting a request when no image exists at that index.
        val image = listener.owner.images.getOrNull(listener.generation) ?: return

        // runBlocking runs the request closure on the calling thread and waits until it completes.
        runBlocking(
            EmptyCoroutineContext,
            RNPreviewReaderViewCreateImageViewImageViewRequestLoadImageClosure1x1x1(
                listener.owner, image.uri, listener, rc, cb
            )
        )
    }

    fun setupSpinner() {
        val spinnerDrawable = SpinnerDrawableBuilder(context, false)
            .apply { strokeWidth(4.0F) }
            .build()

        // White in night mode and black otherwise, so the spinner contrasts with the background.
        val color = when (
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        ) {
            Configuration.UI_MODE_NIGHT_YES -> Color.WHITE
            else -> Color.BLACK
        }

        // SRC_ATOP recolors only the drawable's painted pixels with the chosen color.
        val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        spinnerDrawable.colorFilter = colorFilter
        progressBar.indeterminateDrawable = spinnerDrawable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent is set by now, so the first guard in loadImage passes.
        loadImage()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the spinner so its tint matches a changed night-mode setting.
        setupSpinner()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    enum class State {
        IDLE,
        LOADING,
        LOADED,
        TILED_LOADING,
        FAILED
    }
}
