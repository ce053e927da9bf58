package com.jalvinor.books.viewer.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import app.viewer.zoom.BookCoverTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request

/**
 * A book's cover (the reader's table of contents and reading-note headers). The image is loaded
 * through BookCoverTarget, which sets [placeholder]; until it arrives, or without an image, a
 * cover showing the title stands in. The height follows the cover's proportions.
 */
class BookCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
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

    private var title: String? = null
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
        this.title = title
        val glide = Glide.with(this)
        request?.let { glide.clear(BookCoverTarget(this)) }
        if (uri == null) {
            placeholder = createFallbackCover()
            label = bookId
            updateCoverSize()
            return
        }
        val builder = glide.asBitmap().load(uri)
        val sized = if (!fullSizeCoverRequired && fixedWidth > 0) builder.override(fixedWidth) else builder
        sized.into(BookCoverTarget(this))
    }

    fun loadCover(bookId: String, uri: String?, title: String?) = loadCover(bookId, uri?.let(Uri::parse), title)

    /** A cover drawing the book's title on a plain background. */
    fun createFallbackCover(): Drawable = TitleCover(title.orEmpty(), resources.displayMetrics.density)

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
        placeholder.setBounds(0, 0, width, height)
        placeholder.draw(canvas)
    }

    /** A grey cover with the title written across it. */
    private class TitleCover(private val title: String, private val density: Float) : Drawable() {
        private val background = Paint().apply { color = Color.rgb(0xE6, 0xE8, 0xEB) }
        private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(0x40, 0x40, 0x40)
            textSize = 12 * density
        }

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
