/*
 * A long-press context menu dialog for a library book or book group that offers delete, pin,
 * pass-lock, home-screen shortcut, book info and title/author editing. The constructor's lock
 * state and group flag decide which buttons appear, their labels and the masked or raw title.
 * Every button routes through a single click handler that runs the action and then dismisses the
 * dialog. When the item is locked, info and title editing wait for a password entry, while
 * deletion is handed to the caller's listener.
 */
package com.jalvinor.books.viewer.main.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.AppUrls
import com.jalvinor.books.viewer.common.tracking.EventTracker
import com.jalvinor.books.viewer.common.library.LibraryRepository
import com.jalvinor.books.viewer.common.library.book.LibraryBookCovers
import com.jalvinor.books.viewer.common.library.models.Book

class BookContextMenuDialog(context: Context, private val library: LibraryRepository, private val book: Book, private val isGroup: Boolean, private val passLockState: PassLockState, private val listener: DeleteListener): BaseDialog(context), View.OnClickListener {
    companion object {
        private val ICON_SIZE_DP = 48
        private val ICON_PADDING_DP = 4
    }

    enum class PassLockState {
        UNAVAILABLE,
        LOCKED,
        UNLOCKED
    }

    interface DeleteListener {
        fun onDelete()
    }

    override fun getTitle(): CharSequence? {
        // When isGroup is true the book must carry a group, or the non-null assertion throws; a
        // LOCKED state shows only the masked title.
        val rawTitle = if (isGroup) book.group!!.groupTitle else book.title
        return when (passLockState) {
            PassLockState.LOCKED -> Book.maskTitle(rawTitle)
            else -> rawTitle
        }
    }

    override fun createContentView(inflater: LayoutInflater): View? {
        val v = inflater.inflate(R.layout.dialog_book_context_menu, null)
        val addHomeButton = ViewHelper.findView<View>(v, R.id.addhome_button)
        val deleteButton = ViewHelper.findView<View>(v, R.id.delete_button)
        val lockButton = ViewHelper.findView<TextView>(v, R.id.lock_button)
        val bookInfoButton = ViewHelper.findView<View>(v, R.id.info_button)
        val changeTitleAuthorButton = ViewHelper.findView<View>(v, R.id.change_title_author_button)
        val pinButton = ViewHelper.findView<TextView>(v, R.id.pin_button)

        // A book that belongs to a group but is shown on its own gets no pin option; the pin and
        // home buttons are null-checked because the layout may lack them.
        if (book.isInGroup && !isGroup && pinButton != null) {
            pinButton.visibility = View.GONE
        }

        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context) && addHomeButton != null) {
            addHomeButton.visibility = View.GONE
        }

        // A locked item also loses the home-screen option, and UNAVAILABLE hides the lock toggle
        // entirely.
        when (passLockState) {
            PassLockState.LOCKED -> {
                addHomeButton?.visibility = View.GONE
                lockButton.text = "암호 해제"
            }
            PassLockState.UNLOCKED -> lockButton.text = "암호 설정"
            PassLockState.UNAVAILABLE -> lockButton.visibility = View.GONE
        }
        // User-added books swap the store info button for the title/author editor.
        bookInfoButton.visibility = if (book.isUserBook) View.GONE else View.VISIBLE
        changeTitleAuthorButton.visibility = if (book.isUserBook) View.VISIBLE else View.GONE

        pinButton?.text = if (book.isPinned) "고정 해제" else "위쪽에 고정"
        pinButton?.setCompoundDrawablesWithIntrinsicBounds(
                ViewHelper.getThemedResourceId(context, if (book.isPinned) R.attr.bookContextMenuRemovePinIcon else R.attr.bookContextMenuSetPinIcon), 0, 0, 0)

        addHomeButton?.setOnClickListener(this)
        pinButton?.setOnClickListener(this)
        deleteButton.setOnClickListener(this)
        lockButton.setOnClickListener(this)
        bookInfoButton.setOnClickListener(this)
        changeTitleAuthorButton.setOnClickListener(this)

        return v
    }

    /**
     * Dismissal follows every click, so follow-up dialogs are built on the context rather than on
     * this dialog.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.delete_button -> onDeleteClick()
            R.id.addhome_button -> createShortcut()
            R.id.lock_button -> togglePassLock()
            R.id.info_button -> showBookInfo()
            R.id.change_title_author_button -> showChangeTitleAuthor()
            R.id.pin_button -> library.togglePin(book)
        }
        dismiss()
    }

    private fun onDeleteClick() {
        listener.onDelete()
    }

    private fun createShortcut() {
        // The cached cover is keyed by book id, even for a group shortcut.
        var coverBitmap = LibraryBookCovers.bitmapCache.get(book.id)
        if (coverBitmap == null) {
            // 책 썸네일을 로드할 수 없을 때를 위한 fallback
            coverBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.main_shelf_icon_broken_cover)
        }
        val coverWidth = coverBitmap!!.width
        val coverHeight = coverBitmap.height
        // 썸네일의 원본 이미지 크기 계산
        val srcRect = Rect(0, 0, coverWidth, coverHeight)
        // 아이콘 크기 계산
        val iconSizePx = ViewHelper.dpToPx(context, ICON_SIZE_DP)
        // 여백을 제외한 썸네일의 최대 너비 계산
        val thumbnailMaxWidth = iconSizePx - ICON_PADDING_DP * 2
        // 썸네일 비율을 유지하며 리사이징된 크기 계산
        val thumbnailWidth: Int
        val thumbnailHeight: Int
        // Smaller covers are drawn at their own size; wider ones are scaled to the maximum width,
        // and the height is multiplied before dividing so integer division keeps precision, e.g.
        // icon 96, max 88, cover 200x150 gives 88x66.
        if (coverWidth <= thumbnailMaxWidth) {
            thumbnailWidth = coverWidth
            thumbnailHeight = coverHeight
        } else {
            thumbnailWidth = thumbnailMaxWidth
            thumbnailHeight = coverHeight * thumbnailWidth / coverWidth
        }
        // 계산된 리사이징 크기 적용하여 썸네일 비율을 유지한채 중앙 배치하기 위한 여백을 포함한 사각형 정보 생성
        // 동일한 크기의 아이콘 비트맵 생성
        val iconBitmap = Bitmap.createBitmap(iconSizePx, iconSizePx, coverBitmap.config)
        val iconCx = iconSizePx / 2
        val bookCx = thumbnailWidth / 2
        // The rectangle is centred horizontally around the icon's middle; with the numbers above
        // it spans 4 to 92 across and 0 to 66 down.
        val dstRect = Rect(iconCx - bookCx, 0, iconCx + bookCx, thumbnailHeight)
        // 썸네일 이미지 그리기
        val canvas = Canvas(iconBitmap)
        canvas.drawBitmap(coverBitmap, srcRect, dstRect, null)
        // 세이브
        val intent = Intent.makeRestartActivityTask(ComponentName(context, "com.solnovex.ridi.main.activity.SplashActivity"))
        if (isGroup) {
            intent.putExtra("shortcut_group_primary_key", book.group!!.groupId)
        } else {
            intent.putExtra("shortcut_book_id", book.id)
        }
        val shortcutInfo = ShortcutInfoCompat.Builder(context, if (isGroup) book.group!!.groupId else book.id)
                .setShortLabel(if (isGroup) book.group!!.groupTitle else book.title)
                .setIcon(IconCompat.createWithBitmap(iconBitmap))
                .setIntent(intent)
                .build()
        ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null)
    }

    private fun togglePassLock() {
        // Unlocking supplies a check that compares the entry with the stored password and an
        // action that removes it; otherwise the entered value becomes the new password and the
        // event is tracked.
        if (passLockState == PassLockState.LOCKED) {
            PasswordDialog(
                    context,
                    { it == library.getPasswordInfo(book).password },
                    { library.removePassword(book) })
                    .show()
        } else {
            PasswordDialog(
                    context,
                    {
                        library.setPassword(book, it)
                        EventTracker.trackPasswordSet(book.id, book.title)
                    })
                    .show()
        }
    }

    /**
     * A locked item asks for its stored password before running the action; any other state runs
     * it at once.
     */
    private fun runAfterPassUnlock(r: Runnable) {
        if (passLockState == PassLockState.LOCKED) {
            PasswordDialog.show(context, library.getPasswordInfo(book), r)
        } else {
            r.run()
        }
    }

    private fun showBookInfo() {
        runAfterPassUnlock(Runnable {
            // Groups are looked up by group key here, not by the group id used for shortcuts.
            val bookKey = if (isGroup) book.group!!.groupKey else book.id
            val url = AppUrls.getUrl(bookKey)
            RidibooksApp.getInstance().openUrl(context, url, "library_book_info")
        })
    }

    private fun showChangeTitleAuthor() {
        runAfterPassUnlock(Runnable {
            ChangeTitleAuthorDialog(context, library, book).show()
        })
    }
}
