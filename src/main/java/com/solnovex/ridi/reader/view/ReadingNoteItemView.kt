/*
 * Fills one reading-note row from a ReadingNoteItem. Section items show only a heading. Bookmarks,
 * memos and other annotations show their text or a thumbnail, a shortened memo, a date line, an
 * optional page ribbon and a delete button. Child views are looked up by ID on each bind, and
 * their visibilities are set for the branch taken.
 */
package com.solnovex.ridi.reader.view

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.solnovex.ridi.R
import com.solnovex.ridi.reader.readingnote.ReadingNoteItem
import com.solnovex.ridi.reader.readingnote.ReadingNoteThumbnailProvider
import java.util.Date

class ReadingNoteItemView : FrameLayout {
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    /**
     * text is read once; whether it is empty decides both the thumbnail and the text view
     * visibility below.
     */
    fun bind(item: ReadingNoteItem, checked: Boolean, maxWidth: Int, thumbnailProvider: ReadingNoteThumbnailProvider?, deleteClickListener: View.OnClickListener) {
        val annotation = findViewById<View>(R.id.annotation)
        val ribbon = findViewById<TextView>(R.id.ribbon)
        val section = findViewById<TextView>(R.id.section)
        val text = item.text
        // Section rows hide the annotation block and the ribbon and use only the item's text.
        if (item.type === ReadingNoteItem.Type.SECTION) {
            annotation.visibility = View.GONE
            ribbon.visibility = View.GONE
            section.visibility = View.VISIBLE
            section.text = text
        } else {
            section.visibility = View.GONE
            annotation.visibility = View.VISIBLE
            var memo = item.memo
            val date = Date(item.annotation.timestamp)
            // offset is treated as a zero-based page, so 4 is shown as 5; a negative value means
            // no page number.
            val page = item.offset
            var ribbonText: CharSequence? = null
            var annotationDrawableId: Int
            when (item.type) {
                ReadingNoteItem.Type.BOOKMARK -> {
                    // A bookmark always gets a non-null ribbon: page 4 gives a bold 5 followed by
                    // a small page label, and a negative page gives an empty string, which still
                    // shows the ribbon and gap with no text.
                    ribbonText = if (page >= 0) {
                        Html.fromHtml("<b>" + (page + 1) + "</b><small> page</small>")
                    } else {
                        ""
                    }
                    annotationDrawableId = R.drawable.bg_highlight
                }
                // Only memos get the lined background; bookmarks and every other type use
                // bg_highlight.
                ReadingNoteItem.Type.MEMO -> annotationDrawableId = R.drawable.reading_note_memo_bg_lined
                else -> annotationDrawableId = R.drawable.bg_highlight
            }
            val thumbnailView = findViewById<ReadingNoteThumbnailView>(R.id.thumbnail)
            // The thumbnail replaces the text only when the text is empty and a provider is given;
            // with empty text and no provider, neither is shown.
            if (TextUtils.isEmpty(text) && thumbnailProvider != null) {
                thumbnailView.visibility = View.VISIBLE
                thumbnailView.setProviderIfNeeded(thumbnailProvider)
                thumbnailView.bindItem(item)
            } else {
                thumbnailView.visibility = View.GONE
            }
            val textView = findViewById<TextView>(R.id.text)
            if (TextUtils.isEmpty(text)) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                textView.text = text
            }
            val memoView = findViewById<TextView>(R.id.memo)
            if (memo == null) {
                memoView.visibility = View.GONE
            } else {
                val maxLength = context.resources.getInteger(R.integer.memo_max_length)
                // Truncates to exactly maxLength characters: with 100, a 150-character memo keeps
                // 97 characters plus three dots; maxLength must be at least 3 for substring.
                if (memo.length > maxLength) {
                    memo = memo.substring(0, maxLength - 3) + "..."
                }
                memoView.visibility = View.VISIBLE
                memoView.text = memo
            }
            val info = findViewById<TextView>(R.id.info)
            val sb = StringBuilder()
            val dateFormat = DateFormat.getDateFormat(context)
            sb.append(dateFormat.format(date))
            // The page joins the info line only when no ribbon was built, meaning for non-bookmark
            // types; for example, page 4 gives the date, a dot separator and 5page.
            if (page >= 0 && ribbonText == null) {
                if (sb.isNotEmpty()) {
                    sb.append(" · ")
                }
                sb.append(page + 1).append("page")
            }
            if (sb.isNotEmpty()) {
                info.visibility = View.VISIBLE
                info.text = sb.toString()
            } else {
                info.visibility = View.GONE
            }
            annotation.setBackgroundResource(annotationDrawableId)
            // The gap view is shown and hidden together with the ribbon.
            if (ribbonText == null) {
                findViewById<View>(R.id.gap).visibility = View.GONE
                ribbon.visibility = View.GONE
            } else {
                findViewById<View>(R.id.gap).visibility = View.VISIBLE
                ribbon.visibility = View.VISIBLE
                ribbon.text = ribbonText
            }
            // Set on every non-section bind, replacing any listener from an earlier bind.
            findViewById<View>(R.id.trash).setOnClickListener(deleteClickListener)
        }
    }
}
