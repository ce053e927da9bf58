package com.jalvinor.books.viewer.reader.activity

import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import androidx.dynamicanimation.animation.FlingAnimation
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.reader.ZoomEndEvent
import com.jalvinor.books.viewer.reader.ZoomEvent
import com.jalvinor.books.viewer.reader.ElementVisibility
import com.jalvinor.books.viewer.reader.ZoomRectEvent

/**
 * Shows one image of a book, or a piece of its HTML, over the reader. An image grows from where it
 * stood in the reader to fit the screen, can be pinched, panned and flung, and shrinks back there
 * when dragged down far enough.
 */
class ZoomActivity : BaseActivity() {
    enum class SourceType {
        IMAGE_PATH,
        HTML
    }

    enum class ZoomState {
        ON_ENTRY,
        ON_FIT,
        PENDING_EXIT,
        ON_EXIT
    }

    @JvmField
    var state = ZoomState.ON_ENTRY

    var zoomState: ZoomState
        get() = state
        set(value) {
            state = value
        }

    lateinit var container: ViewGroup
    lateinit var imageView: ImageView
    private var webView: WebView? = null

    private val imageMatrix = Matrix()

    @JvmField var imageId: String? = null

    /** Where the image stood in the reader, in pixels, and its size there. */
    @JvmField var startX = 0f
    @JvmField var startY = 0f
    var intrinsicWidth = 0f
    var intrinsicHeight = 0f

    /** The scale of the image in the reader, the scale that fits the screen, and the largest. */
    @JvmField var originalScale = 1f
    @JvmField var fitScale = 1f
    var maxScale = 3f

    /** The image's width and top-left corner at the fitting scale. */
    var scaledWidth = 0f
    @JvmField var offsetX = 0f
    @JvmField var offsetY = 0f

    @JvmField var pendingExit = false
    @JvmField var exiting = false
    @JvmField var animating = false
    var zoomAnimated = false
    var animateEntry = true
    var sized = false
    var scaling = false
    var entryFinished = false
    var zoomEndPending = false

    /** The horizontal and the vertical fling running on the image. */
    @JvmField var touchHandler: FlingAnimation? = null
    @JvmField var clickHandler: FlingAnimation? = null

    val matrixValues: FloatArray
        get() = FloatArray(9).also { imageMatrix.getValues(it) }

    fun currentScales(): FloatArray = matrixValues

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom)
        container = findViewById(R.id.zoom_container)
        imageView = findViewById(R.id.zoom_image_view)
        findViewById<View>(R.id.close_button).setOnClickListener(ClickActionListener(this, 2))
        // FLAG_SECURE keeps the book's content out of screenshots.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        val backgroundResId = intent.getIntExtra("background_res_id", 0)
        if (backgroundResId > 0) {
            container.setBackgroundResource(backgroundResId)
        }
        imageId = intent.getStringExtra("image_id")
        val contents = intent.getStringExtra("contents").orEmpty()
        if (intent.getSerializableExtra("type") == SourceType.HTML) {
            showHtml(contents)
            return
        }

        imageView.scaleType = ImageView.ScaleType.MATRIX
        imageView.imageMatrix = imageMatrix
        imageView.viewTreeObserver.addOnGlobalLayoutListener(ZoomLayoutListener(this))
        imageView.setImageBitmap(BitmapFactory.decodeFile(contents))
        val gestureDetector = GestureDetector(this, ZoomGestureListener(this))
        val scaleDetector = ScaleGestureDetector(this, ZoomScaleListener(this))
        container.setOnTouchListener(ZoomTouchListener(this, scaleDetector, gestureDetector))

        // The pinch that opened this screen may still go on in the reader, which hands it on here.
        val scope = AndroidLifecycleScopeProvider.from(lifecycle)
        RxBus.observe(ZoomEvent::class.java, false).to(AutoDispose.autoDisposable(scope)).subscribe { event ->
            // The factor is capped so that the scale stays within maxScale.
            zoomTo(Math.min(event.scale, maxScale / currentScales()[0]), event.focusX, event.focusY)
            updateZoomState(true)
        }
        RxBus.observe(ZoomEndEvent::class.java).to(AutoDispose.autoDisposable(scope)).subscribe(ZoomEndConsumer(this))
        RxBus.observe(ZoomRectEvent::class.java).to(AutoDispose.autoDisposable(scope)).subscribe(ZoomRectConsumer(this))
    }

    /** HTML (a table, a formula) is shown in a web view, which zooms by itself. */
    private fun showHtml(contents: String) {
        imageView.visibility = View.GONE
        val view = WebView(this).also { webView = it }
        container.addView(view, 0, ViewGroup.LayoutParams(-1, -1))
        view.setBackgroundColor(Color.TRANSPARENT)
        view.settings.apply {
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
        }
        val content = "<html><head><style type='text/css'>" +
            "html, body {margin:0; padding:0; width: 100%; height: 100%; display: table;} " +
            ".content {display: table-cell; text-align: center; vertical-align: middle;} " +
            "img, svg {max-width: 100%; margin: 0 auto; padding: 0;}" +
            "</style><meta name='viewport' content='width=device-width, initial-scale=1.0, " +
            "maximum-scale=3.0, user-scalable=yes' /></head>" +
            "<body><div class='content'>" + contents + "</div></body></html>"
        // The cache folder as base lets relative image paths of the book resolve there.
        view.loadDataWithBaseURL("file://" + ViewerUtils.getInstance().cacheDir.path + "/", content, "text/html", "UTF-8", null)
    }

    override fun onDestroy() {
        webView?.let {
            it.stopLoading()
            container.removeView(it)
            it.destroy()
        }
        super.onDestroy()
    }

    fun scaleImage(factor: Float, focusX: Float, focusY: Float) {
        imageMatrix.postScale(factor, factor, focusX, focusY)
    }

    fun zoomTo(factor: Float, focusX: Float, focusY: Float) = scaleImage(factor, focusX, focusY)

    fun translateImage(dx: Float, dy: Float) {
        imageMatrix.postTranslate(dx, dy)
    }

    /**
     * Shows the matrix. With [fit], an image at least as large as the screen is kept from leaving
     * a gap at an edge, and a smaller one is centred on that axis.
     */
    fun updateImageMatrix(fit: Boolean) {
        val drawable = imageView.drawable
        if (fit && drawable != null) {
            val values = matrixValues
            val width = drawable.intrinsicWidth * values[Matrix.MSCALE_X]
            val height = drawable.intrinsicHeight * values[Matrix.MSCALE_Y]
            imageMatrix.postTranslate(
                fitOffset(values[Matrix.MTRANS_X], width, container.width.toFloat()),
                fitOffset(values[Matrix.MTRANS_Y], height, container.height.toFloat()),
            )
        }
        imageView.imageMatrix = imageMatrix
        imageView.invalidate()
    }

    fun updateZoomState(fit: Boolean) = updateImageMatrix(fit)

    private fun fitOffset(position: Float, size: Float, space: Float): Float = when {
        size <= space -> (space - size) / 2 - position
        position > 0 -> -position
        position + size < space -> space - size - position
        else -> 0f
    }

    /** Animates from the image's present place and scale to the given ones. */
    fun animateZoom(x: Float, y: Float, scale: Float, zoomingOut: Boolean, fit: Boolean) {
        val values = matrixValues
        animateTo(x, y, scale, values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y], values[Matrix.MSCALE_X], zoomingOut, fit)
    }

    /**
     * Animates from (fromX, fromY, fromScale) to (x, y, scale). Zooming out ends the screen, when
     * the image is back where it stood in the reader.
     */
    fun animateTo(
        x: Float, y: Float, scale: Float,
        fromX: Float, fromY: Float, fromScale: Float,
        zoomingOut: Boolean, fit: Boolean,
    ) {
        animating = true
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250
            addUpdateListener(ZoomAnimationUpdateListener(this@ZoomActivity, zoomingOut, x, fromX, y, fromY, scale, fromScale, fit))
            addListener(ZoomAnimationEndListener(this@ZoomActivity, x, y, scale, fit, zoomingOut))
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    animating = false
                    if (state == ZoomState.ON_ENTRY) {
                        state = ZoomState.ON_FIT
                    }
                    if (!entryFinished) {
                        entryFinished = true
                        if (zoomEndPending) {
                            zoomEndPending = false
                            state = ZoomState.ON_FIT
                        }
                    }
                }
            })
            start()
        }
    }

    /** The image is back in the reader: the reader shows its element again, and this screen ends. */
    fun publishImageEvent() {
        imageId?.let { RxBus.post(ElementVisibility(it, false)) }
        imageView.post(DeferredAction(this, 1))
    }

    /**
     * Works out the fitting scale and place for the image, puts it where it stood in the reader and
     * lets it grow to fit.
     */
    fun applyInitialLayout() {
        val drawable = imageView.drawable ?: return
        val width = drawable.intrinsicWidth.toFloat()
        val height = drawable.intrinsicHeight.toFloat()
        if (width <= 0 || height <= 0) return
        fitScale = minOf(container.width / width, container.height / height)
        maxScale = fitScale * 3
        scaledWidth = width * fitScale
        offsetX = (container.width - scaledWidth) / 2
        offsetY = (container.height - height * fitScale) / 2
        originalScale = if (intrinsicWidth > 0) intrinsicWidth / width else fitScale
        imageMatrix.reset()
        if (zoomAnimated && animateEntry && !pendingExit) {
            scaleImage(originalScale, 0f, 0f)
            translateImage(startX, startY)
            updateImageMatrix(false)
            animateTo(offsetX, offsetY, fitScale, startX, startY, originalScale, false, true)
        } else {
            scaleImage(fitScale, 0f, 0f)
            translateImage(offsetX, offsetY)
            updateImageMatrix(false)
            entryFinished = true
            state = ZoomState.ON_FIT
        }
    }

    companion object {
        @JvmStatic
        fun applyInitialLayout(activity: ZoomActivity) = activity.applyInitialLayout()

        /** Ends the screen without a window animation: the image has already moved back. */
        @JvmStatic
        fun finishActivity(activity: ZoomActivity) {
            activity.finish()
            activity.overridePendingTransition(0, 0)
        }
    }
}
