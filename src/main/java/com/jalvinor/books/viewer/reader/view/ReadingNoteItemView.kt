/*
 * Binds one row of a reading-note list to a ReadingNoteItem, in one of three layouts: a section
 * heading, a text row for highlights and bookmarks, or a thumbnail row. bind picks the layout from
 * the item type, the selected text and whether a note provider is given. It also sets the views
 * for the layouts not in use, because the same row view can be bound again for a different item.
 * It wires clicks so that select mode leaves only the select buttons active. The menu button opens
 * showItemMenu's popup, whose entries depend on canEditNote, a flag that bind sets for each
 * layout.
 */
package com.jalvinor.books.viewer.reader.view

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.AnnotationActionEvent
import app.callbacks.TocListAdapter
import app.click.DispatchClickListener
import app.reader.ui.DispatchingFunction
import app.reader.ui.ReadingNoteMenuItemClickListener
import app.reader.ui.ThumbnailLoadTask
import app.ui.click.ClickDispatcher

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.bindView
import com.jalvinor.books.viewer.reader.colorOf
import com.jalvinor.books.viewer.reader.dpToPx
import com.jalvinor.books.viewer.reader.loadDrawable
import com.jalvinor.books.viewer.reader.loadViewDrawable
import com.jalvinor.books.viewer.reader.resolveAttr
import com.jalvinor.books.viewer.reader.resolveContextAttr
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.readingnote.AnnotationMenuAction
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteAction
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteListener

import kotlin.math.roundToInt

class ReadingNoteItemView(
        context: Context,
        attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    /**
     * Each binding finds its child view by id when first read, and the private getters below cast
     * it to the needed type.
     */
    private val sectionHolderLazy = bindView(R.id.reading_note_section_holder, this)
    private val topSpaceLazy = bindView(R.id.reading_note_top_space, this)
    private val sectionViewLazy = bindView(R.id.reading_note_section_text, this)
    private val annotationHolderLazy = bindView(R.id.reading_note_annotation_holder, this)
    private val annotationBorderLazy = bindView(R.id.reading_note_annotation_border, this)
    private val thumbnailHolderLazy = bindView(R.id.reading_note_thumbnail_holder, this)
    private val annotationIconLazy = bindView(R.id.reading_note_annotation_icon, this)
    private val highlightIconBorderLazy = bindView(R.id.reading_note_icon_border, this)
    private val annotationTextLazy = bindView(R.id.reading_note_annotation_text, this)
    private val memoHolderLazy = bindView(R.id.reading_note_memo_holder, this)
    private val memoViewLazy = bindView(R.id.reading_note_memo_text, this)
    private val textSelectIconLazy = bindView(R.id.reading_note_select_icon, this)
    private val comicSelectIconLazy = bindView(R.id.reading_note_comic_select_icon, this)

    // Cleared once a thumbnail item is shown; limits the item menu to deletion
    private var canEditNote = true

    private fun getSectionHolder(): View {
        return sectionHolderLazy.value as View
    }

    private fun getTopSpaceView(): View {
        return topSpaceLazy.value as View
    }

    private fun getSectionView(): TextView {
        return sectionViewLazy.value as TextView
    }

    private fun getAnnotationHolder(): View {
        return annotationHolderLazy.value as View
    }

    private fun getAnnotationBorder(): View {
        return annotationBorderLazy.value as View
    }

    private fun getThumbnailHolder(): View {
        return thumbnailHolderLazy.value as View
    }

    private fun getAnnotationIcon(): ImageView {
        return annotationIconLazy.value as ImageView
    }

    private fun getHighlightIconBorder(): ImageView {
        return highlightIconBorderLazy.value as ImageView
    }

    private fun getAnnotationText(): TextView {
        return annotationTextLazy.value as TextView
    }

    private fun getMemoHolder(): View {
        return memoHolderLazy.value as View
    }

    private fun getMemoView(): TextView {
        return memoViewLazy.value as TextView
    }

    private fun getTextSelectIcon(): ImageView {
        return textSelectIconLazy.value as ImageView
    }

    private fun getComicSelectIcon(): ImageView {
        return comicSelectIconLazy.value as ImageView
    }

    fun bind(
            item: ReadingNoteItem,
            nextSectionVisible: Boolean,
            index: Int,
            noteProvider: ReadingNoteListener?,
            removeItem: ReadingNoteAction,
            showMemoEditorActivity: AnnotationMenuAction,
            selectMode: Boolean,
            selectItem: DispatchingFunction,
            changeColor: AnnotationMenuAction
    ) {
        val text: String? = item.selectedText
        // A section row shows only the heading. The top spacer is hidden for the first row (index
        // 0), so the list does not open with a gap.
        if (item.type === ReadingNoteItem.Type.SECTION) {
            getAnnotationHolder().visibility = GONE
            getThumbnailHolder().visibility = GONE
            getSectionHolder().visibility = VISIBLE
            getTopSpaceView().visibility = if (index == 0) GONE else VISIBLE
            getTextSelectIcon().visibility = GONE
            getSectionView().setText(text)
            return
        }
        getSectionHolder().visibility = View.GONE

        val annotation: Annotation = item.annotation
        // An invalid annotation hides the content holders and returns, so the row shows no
        // previous content.
        if (!annotation.isValid()) {
            getAnnotationHolder().visibility = GONE
            getThumbnailHolder().visibility = GONE
            getTextSelectIcon().visibility = GONE
            return
        }
        // The date string is built once and used by both the text and the thumbnail layout.
        val dateString: String = AnnotationReadingNoteBase.dateFormat.format(annotation.timestamp)

        val position: Int = item.position
        // position is zero-based, so position 4 gives "5 페이지"; a negative position shows "·" in
        // place of a number.
        val pageString: String = "${if (position >= 0) position + 1 else "·"} 페이지"
        // The menu listener captures this row, so showItemMenu reads canEditNote and the row's
        // visible layout when it is clicked, not when bind runs.
        val onItemMenuClicked = View.OnClickListener {
            showItemMenu(item, this, removeItem, showMemoEditorActivity, changeColor)
        }
        val onItemClicked = DispatchClickListener(item, 6)
        val dispatchSelectionClick = ClickDispatcher(6, item, selectItem)
        // The text layout is chosen when the selected text is non-empty, or when no note provider
        // is given. Only empty or null text together with a provider leads to the thumbnail
        // layout.
        if ((text != null && text.length != 0) || noteProvider == null) {
            getThumbnailHolder().visibility = GONE
            getAnnotationHolder().visibility = VISIBLE
            canEditNote = true
            // The bottom border is hidden when the next row is a section heading.
            getAnnotationBorder().visibility = if (nextSectionVisible) GONE else VISIBLE
            getAnnotationText().text = text

            getComicSelectIcon().visibility = GONE

            getTextSelectIcon().visibility = if (selectMode) VISIBLE else GONE
            getTextSelectIcon().setImageResource(if (item.selected) resolveAttr(R.attr.ic_readingnote_checked, this) else resolveAttr(R.attr.ic_readingnote_unchecked, this))

            findViewById<TextView>(R.id.reading_note_timeText).text = dateString
            findViewById<TextView>(R.id.reading_note_pageText).text = pageString

            // In select mode the menu button, content and select icon lose their listeners and
            // clickability, and only the select button responds; outside select mode it is the
            // other way round.
            setClickableListener(!selectMode, findViewById<View>(R.id.reading_note_add_icon), onItemMenuClicked)
            setClickableListener(!selectMode, findViewById<View>(R.id.reading_note_content), onItemClicked)
            setClickableListener(!selectMode, getTextSelectIcon(), onItemClicked)
            setClickableListener(selectMode, findViewById<View>(R.id.reading_note_select_button), dispatchSelectionClick)

            // Bookmarks use the bookmark icon with a zero color filter, and their highlight border
            // is hidden.
            if (item.type === ReadingNoteItem.Type.BOOKMARK) {
                getAnnotationIcon().setImageDrawable(loadViewDrawable(resolveAttr(R.attr.ic_readingnote_bookmarked_add, this), this))
                getAnnotationIcon().setColorFilter(0)
                getHighlightIconBorder().visibility = GONE
            } else {
                val color: Int = annotation.color
                getHighlightIconBorder().visibility = VISIBLE
                // A red-underline color swaps only the border image to the underline icon. Any
                // other color tints the highlight icon with that color's red, green and blue at
                // full alpha, so 0x80FF0000 becomes 0xFFFF0000.
                if (color == HighlightManager.Color.RED_UL.value) {
                    getHighlightIconBorder().setImageDrawable(loadViewDrawable(resolveAttr(R.attr.ic_readingnote_underlined_add, this), this))
                } else {
                    getAnnotationIcon().setImageDrawable(loadViewDrawable(R.drawable.ic_readingnote_highlighted_add, this))
                    getAnnotationIcon().setColorFilter(android.graphics.Color.rgb(
                            android.graphics.Color.red(color),
                            android.graphics.Color.green(color),
                            android.graphics.Color.blue(color)
                    ))
                    getHighlightIconBorder().setImageDrawable(loadDrawable(R.drawable.ic_readingnote_highlighted_add_bg, context))
                }
            }
            val memo: String? = annotation.memo
            if (memo == null || memo.length == 0) {
                getMemoHolder().visibility = GONE
            } else {
                getMemoHolder().visibility = VISIBLE
                // Tapping the memo hands showMemoEditorActivity to a DispatchClickListener; select
                // mode turns this off like the other targets.
                setClickableListener(!selectMode, getMemoHolder(), DispatchClickListener(showMemoEditorActivity, 7))
                var memoText: String = annotation.memo!!
                var maxLength: Int = context.resources.getInteger(R.integer.max_memo_length)
                // Cut long memos, leaving room for the ellipsis
                if (memoText.length > maxLength) {
                    // Example: with max_memo_length 100, a 150-character memo becomes its first 97
                    // characters plus "...", 100 characters in all. A memo of exactly 100
                    // characters is kept whole.
                    maxLength -= 3
                    memoText = memoText.substring(0, maxLength) + "..."
                }
                getMemoView().text = memoText
            }
        } else {
            getAnnotationHolder().visibility = GONE
            getThumbnailHolder().visibility = VISIBLE
            getTextSelectIcon().visibility = GONE
            getComicSelectIcon().visibility = if (selectMode) VISIBLE else GONE
            getComicSelectIcon().setImageResource(if (item.selected) resolveAttr(R.attr.ic_checked, this) else resolveAttr(R.attr.ic_unchecked, this))

            val thumbnailView = findViewById<ReadingNoteThumbnailView>(R.id.reading_note_thumbnail)

            thumbnailView.setProviderIfNeeded(noteProvider)
            // The image is reset only when the view holds a different annotation or has no
            // drawable yet, so binding the same item again keeps its loaded thumbnail. The loading
            // drawable is shown centered until the task replaces it.
            if (!(thumbnailView.noteData?.annotation?.equals(annotation) ?: false) || thumbnailView.drawable == null) {
                thumbnailView.noteData = item
                thumbnailView.setImageDrawable(thumbnailView.loadingDrawable)
                thumbnailView.scaleType = ImageView.ScaleType.CENTER
                if (!thumbnailView.needsThumbnailLoad) {
                    // The task is given the view's measured width and height as they are at bind
                    // time.
                    ThumbnailLoadTask(
                            thumbnailView, thumbnailView.noteData,
                            thumbnailView.measuredWidth, thumbnailView.measuredHeight
                    ).execute()
                }
            }

            val layoutParams = getThumbnailHolder().layoutParams as ViewGroup.MarginLayoutParams
            // The first thumbnail row gets a 21 dp top margin and every other row gets 0. Both
            // cases are set, so a margin from an earlier bind does not stay.
            if (index == 0) {
                layoutParams.topMargin = dpToPx(context, 21).roundToInt()
            } else {
                layoutParams.topMargin = 0
            }

            findViewById<TextView>(R.id.reading_note_thumbnail_timeText).setText(dateString)
            val thumbnailPageText: TextView = findViewById<TextView>(R.id.reading_note_thumbnail_pageText)
            thumbnailPageText.setText(pageString)

            val addNoteClicked: View = findViewById<View>(R.id.reading_note_thumbnail_add_icon)
            setClickableListener(!selectMode, addNoteClicked, onItemMenuClicked)

            setClickableListener(!selectMode, thumbnailView, onItemClicked)

            setClickableListener(selectMode, findViewById<View>(R.id.reading_note_comic_select_button), dispatchSelectionClick)

            // A selected item is tinted with theme_100; otherwise the transparent color is
            // applied.
            thumbnailView.setColorFilter(colorOf(if (item.selected) R.color.theme_100 else android.R.color.transparent, this))

            // A thumbnail item sets canEditNote to false; a later text rebind sets it again.
            canEditNote = false
        }
    }

    companion object {
        /**
         * Turning clickability off also removes the listener, so a recycled row keeps no handler
         * from its previous item.
         */
        private fun setClickableListener(clickable: Boolean, view: View, onClickListener: View.OnClickListener?) {
            view.setOnClickListener(if (clickable) onClickListener else null)
            view.setClickable(clickable)
        }

        /**
         * Builds and shows the item's menu popup. An invalid annotation shows nothing.
         */
        private fun showItemMenu(
                item: ReadingNoteItem,
                view: ReadingNoteItemView,
                onItemDeleteClicked: ReadingNoteAction,
                onEditClicked: AnnotationMenuAction,
                changeColor: AnnotationMenuAction
        ) {
            if (!item.annotation.isValid()) {
                return
            }
            // Sharing goes to the reader, which opens its share dialog (action 12).
            val borderOn = { RxBus.post(AnnotationActionEvent(item.annotation, 12)) }
            val memo = item.annotation.memo
            val addMemoText = if (memo !== null && memo.length != 0) "메모 수정" else "메모 추가"
            // A row whose last bind was a thumbnail offers only delete. A bookmark adds a memo
            // entry labelled for adding or editing. Other items also get color change and share.
            val annotationMenuList = if (!view.canEditNote) {
                listOf("삭제")
            } else if (item.type === ReadingNoteItem.Type.BOOKMARK) {
                listOf("삭제", addMemoText)
            } else listOf("삭제", addMemoText, "색상 변경", "공유")
            val itemMenuList: ListView = ListView(view.getContext())
            itemMenuList.adapter = TocListAdapter(
                    itemMenuList.getContext(),
                    R.layout.popup_reader_menu_annotation_item,
                    annotationMenuList, 1
            )
            // The popup is 192 dp wide, and -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the
            // height follows the list.
            val itemMenuPopupWindow: PopupWindow = PopupWindow(
                    dpToPx(view.getContext(), 192).roundToInt(), -2
            )
            // Being outside-touchable and focusable with a background drawable lets a tap outside
            // the popup dismiss it.
            itemMenuPopupWindow.setOutsideTouchable(true)
            itemMenuPopupWindow.setFocusable(true)
            itemMenuPopupWindow.setBackgroundDrawable(loadDrawable(resolveContextAttr(R.attr.pure_white, view.getContext()), view.getContext()))
            itemMenuPopupWindow.setAnimationStyle(R.style.Animation_ReadingNoteMenu)

            // The click listener gets the same memo label shown in the list, along with the popup
            // so it can close it.
            itemMenuList.setOnItemClickListener(
                    ReadingNoteMenuItemClickListener(
                            onItemDeleteClicked,
                            addMemoText,
                            onEditClicked,
                            borderOn,
                            changeColor,
                            itemMenuPopupWindow
                    )
            )
            itemMenuPopupWindow.setContentView(itemMenuList)

            // Align the popup's right edge with the menu button, or with the item's bottom right corner
            val windowLocation = IntArray(2)
            // Gravity 0 places the popup by window coordinates from the top-left. For thumbnails,
            // the popup's right edge meets the menu button's right edge: a button at x 900 and 48
            // px wide with a 576 px popup gives x 900 - 576 + 48 = 372, at the button's top.
            if (view.getThumbnailHolder().getVisibility() == View.VISIBLE) {
                val menuTextButton = view.findViewById<View>(R.id.reading_note_thumbnail_add_icon)
                menuTextButton.getLocationInWindow(windowLocation)
                itemMenuPopupWindow.showAtLocation(
                        view, 0,
                        windowLocation[0] - itemMenuPopupWindow.getWidth() + menuTextButton.width,
                        windowLocation[1]
                )
            } else {
                // Otherwise the right edge sits 2 dp past the row's right edge, and the top sits
                // 40 dp above the row's bottom.
                view.getLocationInWindow(windowLocation)
                itemMenuPopupWindow.showAtLocation(view, 0,
                        windowLocation[0] + view.getWidth() - itemMenuPopupWindow.getWidth() +
                        dpToPx(view.getContext(), 2).roundToInt(), windowLocation[1] + view.getHeight() - dpToPx(view.getContext(), 40).roundToInt()
                )
            }
            // This runs after showAtLocation, once the popup has put the list in its container and
            // given it layout params, so the list's height wraps its entries.
            itemMenuList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
