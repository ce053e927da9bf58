/*
 * Shows the most recently opened book with its title and cover, dims it when the book is
 * invalidated or expired, and posts open requests on RxBus when it is tapped. bind stores the book
 * and updates the views. openRecentBook and the preference handler both read that stored book, so
 * neither does anything until bind receives a non-null book. onFinishInflate wires the click
 * listeners and registers a listener on LibraryPreferences, so changing "hide_book_cover" rebinds
 * the cover.
 */
package com.jalvinor.books.viewer.main.view.library

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.BookIdHolder
import com.jalvinor.books.viewer.main.BookOpenRequest
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookCoverView
import com.jalvinor.books.viewer.reader.ViewUtils2
import library.RecentBookClickListener
import app.reader.ui.ConsumeTouchListener

open class RecentBookBar(
    context: Context, attrs: AttributeSet?
) : RelativeLayout(context, attrs) {
    companion object {
        /**
         * Only the "hide_book_cover" key is handled; other keys and null do nothing. The cover is
         * rebound with no group, matching bind.
         */
        private fun onPreferenceChanged(rbb: RecentBookBar, changedPref: String?) {
            when (changedPref) {
                "hide_book_cover" -> rbb.book?.let { it -> rbb.recentBookCover.bindBook(it, null) }
            }
        }
    }

    private val recentBookHistoryContainer by ViewUtils2.bindView<View>(R.id.recent_book_history_container, this)
    private val recentBookContainer by ViewUtils2.bindView<ViewGroup>(R.id.recent_book_container, this)
    private val recentBookTitleButton by ViewUtils2.bindView<TextView>(R.id.recent_book_title_btn, this)
    private val recentBookCover by ViewUtils2.bindView<LibraryBookCoverView>(R.id.recent_book_cover, this)
    private val markedAsInvalidated by ViewUtils2.bindView<View>(R.id.marked_as_unavailable, this)
    private val contentsHome by ViewUtils2.bindView<View>(R.id.contents_home, this)

    /**
     * Being lazy yields a single listener instance, so registering and any later removal act on
     * the same object.
     */
    private val onSharedPreferenceChangeListener by lazy { SharedPreferences.OnSharedPreferenceChangeListener { _, key -> RecentBookBar.onPreferenceChanged(this, key) } }

    /**
     * Stays null until bind runs. Binding null clears it but leaves the views showing the previous
     * book.
     */
    var book: Book? = null

    /** Redraws what depends on the changed preference [key]. */
    fun onPreferenceChanged(key: String?) = RecentBookBar.onPreferenceChanged(this, key)

    /**
     * Does nothing for a null or invalid book. For "ridiselect" books it posts a BookIdHolder
     * carrying the book id. Other books post a BookOpenRequest with the series id, falling back to
     * the book id, tagged "recent_book_bar".
     */
    fun openRecentBook() {
        val book = this.book ?: return
        if (book.isValid) {
            if (book.serviceType == "ridiselect") {
                RxBus.post(BookIdHolder(book.bookId))
            } else {
                RxBus.post(BookOpenRequest((book.seriesId ?: book.bookId), "recent_book_bar", null))
            }
        }
    }

    fun bind(book: Book?, showHistory: Boolean, showContents: Boolean) {
        this.book = book
        book ?: return
        // Requires invalidatedType to be set, and then either the book is not expired or it is a
        // "ridiselect" book. For example, an expired non-ridiselect book with invalidatedType set
        // is not marked here, but it is still dimmed below through isTimeExpired.
        val isInvalidated = (book.invalidatedType != null) && (!book.isExpired() || book.serviceType == "ridiselect")
        val isTimeExpired = book.isExpired()

        recentBookTitleButton.text = book.title
        recentBookCover.bindBook(book, null)
        recentBookCover.forcedToDim = isInvalidated || isTimeExpired
        recentBookHistoryContainer.visibility = if (showHistory) View.VISIBLE else View.GONE

        // The marker follows invalidation only; an expired book is dimmed but gets no marker.
        markedAsInvalidated.visibility = if (isInvalidated) View.VISIBLE else View.GONE
        contentsHome.visibility = if (showContents) View.VISIBLE else View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        recentBookContainer.setOnClickListener(RecentBookClickListener(this, 0))
        setOnTouchListener(ConsumeTouchListener(15))
        recentBookHistoryContainer.setOnClickListener(RecentBookClickListener(this, 1))
        contentsHome.setOnClickListener(RecentBookClickListener(this, 2))
        // Registered here, after the children exist, because the handler rebinds recentBookCover.
        LibraryPreferences.preferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)
    }
}
