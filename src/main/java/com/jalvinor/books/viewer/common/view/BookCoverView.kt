package com.jalvinor.books.viewer.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import app.viewer.zoom.BookCoverTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.Request
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.StyleableAttrs

/**
 * A book's cover (the reader's table of contents and reading-note headers). The image is loaded
 * through BookCoverTarget, which sets [placeholder]; until it arrives, or without an image, a
 * cover showing the title stands in. The height follows the cover's proportions.
 */
open class BookCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** The image request of the cover, kept with the view so a new load can replace it. */
    var request: Request? = null

    /** What is drawn: the loaded cover, the title cover or a plain background. */
    var placeholder: Drawable = ColorDrawable(Color.LTGRAY)
        set(value) {
            field = value
            invalidate()
        }

    /** Set to the book id while the title cover is showing (see BookCoverTarget). */
    var label: String? = null

    var bookId: String? = null
        private set

    /** The title that loadCover was given. */
    var bookTitle: String = ""
        private set

    /** Whether the title is drawn over a hidden cover (the view's styleable attribute index 0). */
    val showTitle: Boolean = attrs != null && context.obtainStyledAttributes(attrs, StyleableAttrs.BookCoverView).run {
        val value = getBoolean(0, false)
        recycle()
        value
    }

    /** Where the cover is drawn. */
    val coverBounds = Rect()

    /** Draws the cover dimmed (an expired, invalidated or downloading book). */
    var forcedToDim = false
        @JvmName("forceDim") set(value) {
            field = value
            invalidate()
        }

    fun setForcedToDim(dim: Boolean) {
        forcedToDim = dim
    }

    private val titlePaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Typeface.DEFAULT_BOLD
            val value = TypedValue()
            color = if (context.theme.resolveAttribute(R.attr.lockedCoverTextColor, value, true)) value.data else Color.rgb(0x40, 0x40, 0x40)
            textSize = 13 * resources.displayMetrics.density
        }
    }
    private val dimPaint = Paint().apply { color = 0x66000000 }
    private var fullSizeCoverRequired = false
    private var fixedWidth = 0

    /** Loads the image in its original size instead of the view's (for large covers). */
    fun setFullSizeCoverRequired(required: Boolean) {
        fullSizeCoverRequired = required
    }

    /** Fixes the view's width in pixels; the height follows the cover. */
    fun setWidth(px: Int) {
        fixedWidth = px
        requestLayout()
    }

    /** Shows the cover at [uri] of the book; without one, the title cover. */
    fun loadCover(bookId: String, uri: Uri?, title: String?) {
        this.bookId = bookId
        this.bookTitle = title.orEmpty()
        val glide = Glide.with(this)
        request?.let { glide.clear(BookCoverTarget(this)) }
        if (uri == null) {
            placeholder = createFallbackCover()
            label = bookId
            updateCoverSize()
            return
        }
        val transforms = getTransforms()
        val loaded = glide.asBitmap().load(uri)
        val builder = if (transforms.isEmpty()) loaded else loaded.transform(*transforms)
        val sized = if (!fullSizeCoverRequired && fixedWidth > 0) builder.override(fixedWidth) else builder
        sized.into(BookCoverTarget(this))
    }

    fun loadCover(bookId: String, uri: String?, title: String?) = loadCover(bookId, uri?.let(Uri::parse), title)

    /** The transformations the cover image is loaded with; subclasses add their own. */
    open fun getTransforms(): Array<Transformation<Bitmap>> = emptyArray()

    /** Draws [title] from the canvas origin, centred in [width], in at most [maxLines] lines. */
    fun drawTitleText(canvas: Canvas, title: String, paint: TextPaint, width: Int, maxLines: Int) {
        StaticLayout.Builder.obtain(title, 0, title.length, paint, width.coerceAtLeast(1))
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setMaxLines(maxLines.coerceAtLeast(1))
            .build()
            .draw(canvas)
    }

    /** A cover drawing the book's title on a plain background. */
    fun createFallbackCover(): Drawable = TitleCover(bookTitle, resources.displayMetrics.density)

    /** Measures again for the cover now shown. */
    fun updateCoverSize() {
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (fixedWidth > 0) fixedWidth else MeasureSpec.getSize(widthMeasureSpec)
        val cover = placeholder
        // Covers without a size of their own (the title cover, a colour) take the 2:3 of a book.
        val ratio = if (cover.intrinsicWidth > 0 && cover.intrinsicHeight > 0) {
            cover.intrinsicHeight.toFloat() / cover.intrinsicWidth
        } else {
            1.5f
        }
        setMeasuredDimension(width, resolveSize((width * ratio).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        coverBounds.set(0, 0, width, height)
        placeholder.bounds = coverBounds
        placeholder.draw(canvas)
        if (forcedToDim) canvas.drawRect(coverBounds, dimPaint)
    }

    /** A grey cover with the title written across it. */
    private inner class TitleCover(private val title: String, private val density: Float) : Drawable() {
        private val background = Paint().apply { color = Color.rgb(0xE6, 0xE8, 0xEB) }
        private val textPaint = TextPaint(titlePaint)

        override fun draw(canvas: Canvas) {
            val area = bounds
            canvas.drawRect(area, background)
            val padding = (8 * density).toInt()
            val textWidth = (area.width() - 2 * padding).coerceAtLeast(1)
            val layout = StaticLayout.Builder.obtain(title, 0, title.length, textPaint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setMaxLines(4)
                .build()
            canvas.save()
            canvas.translate((area.left + padding).toFloat(), area.top + (area.height() - layout.height) / 2f)
            layout.draw(canvas)
            canvas.restore()
        }

        override fun setAlpha(alpha: Int) {
            background.alpha = alpha
            textPaint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            textPaint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.OPAQUE
    }
}
