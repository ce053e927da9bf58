/*
 * A book cover view that loads the cover of a single book or a grouped series, adds extra Glide
 * transformations while the library's hide-cover preference is on, and draws a count badge under
 * grouped covers. bindBook must run before drawing: onDraw returns early until book is set and
 * both the book and its group are valid Realm objects. showCount comes from a styled attribute and
 * decides whether the badge is ever drawn. getTransforms reads the preference on every call
 * instead of caching it.
 */
package com.jalvinor.books.viewer.main.view.library.book

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.StyleableAttrs
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.view.BookCoverView
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.reader.ViewUtils2
import importer.ExecutorHolder
import io.realm.RealmObject
import com.bumptech.glide.load.Transformation
import x9.a_2
import x9.b_2
import x9.c_2
import kotlin.math.roundToInt

open class LibraryBookCoverView(
    context: Context, attrs: AttributeSet?
) : BookCoverView(context, attrs) {
    companion object {
        /**
         * One shared array for all instances, appended only while covers are hidden.
         */
        private val defaultTransforms = arrayOf<a_2>(b_2(), c_2(Color.parseColor("#66000000")))
    }

    lateinit var book: Book
    var group: BookUnit? = null
    /**
     * Read from index 0 of the styleable set. It is false when the view is built without attrs or
     * the attribute is absent.
     */
    private val showCount: Boolean = if (attrs != null) {
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.LibraryBookCoverView)
        val value = array.getBoolean(0, false)
        array.recycle()
        value
    } else {
        false
    }
    /**
     * Loaded once and reused; its bounds are reset on every draw.
     */
    private val countBadge: Drawable = ViewUtils2.getDrawable(R.drawable.ic_library_book_count, this)

    /**
     * Lazy because it is needed only when covers are hidden and a title is shown.
     */
    private val titleTextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG)
    }

    private val countPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }

    fun bindBook(book: Book, group: BookUnit?) {
        this.book = book
        this.group = group
        // Grouped units use coverUri and the group title. A single book prefers thumbnailUri,
        // falls back to coverUri, and uses its own title.
        loadCover(
            book.bookId,
            if (group != null && group.isGrouped()) book.coverUri else (book.thumbnailUri ?: book.coverUri),
            if (group != null && group.isGrouped()) group.title else book.title
        )

        // A downloaded, non-local book whose cover file is missing triggers a cover download.
        if (book.isDownloaded && !book.isLocal && !book.coverImageFile.exists()) {
            ExecutorHolder.downloadCover(context, book, null)
        }
    }

    // ==============================================================================================
    // Draw Cover
    // ==============================================================================================

    override fun getTransforms(): Array<@JvmSuppressWildcards Transformation<Bitmap>> {
        // The base transforms come first, the shared ones are appended, and the title
        // transformation is added last.
        var transforms = super.getTransforms()
        if (LibraryPreferences.isBookCoverHidden) {
            transforms = transforms.plus(defaultTransforms)
            if (showTitle) {
                transforms = transforms.plus(
                    BookTitleTransformation(bookTitle, titleTextPaint, ::drawTitleText)
                )
            }
        }
        return transforms
    }

    override fun onDraw(canvas: Canvas) {
        // Guards against drawing before bindBook or after the Realm book is no longer valid; a
        // deleted group also stops drawing.
        if (!::book.isInitialized || !book.isValid) return
        val group = this.group
        if (group != null && !RealmObject.isValid(group)) return
        super.onDraw(canvas)
        if (showCount) {
            if (group != null && group.isGrouped()) {
                val height = countBadge.intrinsicHeight
                // The badge uses the drawable's intrinsic height, and its bottom edge sits 6 dp
                // above the view's bottom.
                val top = this.height - height - ViewUtils2.dpToPx(this, 6).roundToInt()
                val count = group.count
                val countUnit = book.countUnit
                val content = "총 $count $countUnit"
                val textWidth = countPaint.apply {
                    // Text size is the badge height minus 14 dp. For example, a 48 px badge at
                    // density 2 gives 48 − 28 = 20 px.
                    textSize = height.toFloat() - ViewUtils2.dpToPx(this@LibraryBookCoverView, 14)
                }.measureText(content)
                // Width is the text width plus 30 dp. The badge is centred on half of
                // coverBounds.right using integer division.
                val width = (textWidth + ViewUtils2.dpToPx(this, 30)).roundToInt()
                val left = coverBounds.right / 2 - width / 2
                countBadge.setBounds(left, top, left + width, top + height)
                countBadge.draw(canvas)

                canvas.drawText(
                    content,
                    left + width / 2f - ViewUtils2.dpToPx(this, 3), // Adjustment for badge
                    top + height / 2f - (countPaint.descent() + countPaint.ascent()) / 2f,
                    countPaint
                )
            }
        }
    }
}
