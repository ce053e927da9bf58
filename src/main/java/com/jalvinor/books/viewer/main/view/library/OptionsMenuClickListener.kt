/*
 * Builds and shows the shelf options dialog when its view is clicked. The dialog is filled from
 * ShelfPageView state, with sections hidden by view mode, and is placed near the top toolbar. Each
 * button runs a ShelfPageView, library or MainPrefs action and then dismisses the dialog.
 * Download-paused books are read once when the dialog opens, and their resume and delete
 * confirmations act on that list.
 */
package com.jalvinor.books.viewer.main.view.library

import android.app.AlertDialog
import android.text.Spanned
import android.view.View
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.helper.network.NetworkHelper
import com.jalvinor.books.helper.text.HtmlHelper
import com.jalvinor.books.viewer.common.library.book.download.BookDownloader
import com.jalvinor.books.viewer.main.MainPrefs
import com.jalvinor.books.viewer.main.events.ReadingStateChangedEvent
import com.jalvinor.books.viewer.main.view.ToastPopup
import com.jalvinor.books.viewer.main.view.library.book.GroupBookAdapter

internal class OptionsMenuClickListener(private val shelfPageView: ShelfPageView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = shelfPageView.context
        val optionsDialog = OptionsDialog(context).apply {
            setSortItems(shelfPageView.sortOptions)
            setFilterItems(shelfPageView.filterOptions)
            // GROUP mode hides sort and filter and shows the saved group items; every other mode
            // hides the group section and shows the shelf's book count.
            when (shelfPageView.viewMode) {
                ShelfPageView.ViewMode.GROUP -> {
                    sortSection.visibility = View.GONE
                    filterSection.visibility = View.GONE
                    setGroupItems(MainPrefs.groupItems())
                }
                else -> {
                    groupSection.visibility = View.GONE
                    setBookCount(shelfPageView.shelf.bookCount)
                }
            }

            // getLocationInWindow puts x at index 0 and y at index 1.
            val location = IntArray(2)
            shelfPageView.topToolBar.getLocationInWindow(location)
            // Assigning the attributes back makes the window apply the new y; a toolbar at y 200
            // and 80 high gives y 160.
            window!!.attributes = window!!.attributes.apply {
                y = location[1] - (shelfPageView.topToolBar.height / 2)
            }

            listViewButton.setOnClickListener {
                shelfPageView.setColumnCount(0, true)
                dismiss()
            }
            gridViewButton.setOnClickListener {
                shelfPageView.setColumnCount(1, true)
                dismiss()
            }
            // The sort buttons pass indexes 0, 1 and 2 to sortShelf for the current shelf.
            sortByNameButton.setOnClickListener {
                shelfPageView.library.sortShelf(shelfPageView.shelf, 0)
                dismiss()
            }
            sortByDateButton.setOnClickListener {
                shelfPageView.library.sortShelf(shelfPageView.shelf, 1)
                dismiss()
            }
            sortByAuthorButton.setOnClickListener {
                shelfPageView.library.sortShelf(shelfPageView.shelf, 2)
                dismiss()
            }
            toggleEditButton.setOnClickListener {
                shelfPageView.toggleEditMode()
                dismiss()
            }
            readButton.setOnClickListener {
                // The filter changes first, then the count update and the ReadingStateChangedEvent
                // follow it, and the dialog closes last.
                shelfPageView.readingStateFilter = ShelfPageView.ReadingStateFilterType.READ
                shelfPageView.updateFilterCount()
                EventBus2.post(ReadingStateChangedEvent())
                dismiss()
            }
            unreadButton.setOnClickListener {
                shelfPageView.readingStateFilter = ShelfPageView.ReadingStateFilterType.NOT_READ
                shelfPageView.updateFilterCount()
                EventBus2.post(ReadingStateChangedEvent())
                dismiss()
            }
            expandGroupsButton.setOnClickListener {
                // The preference is saved in any view mode, but the adapter is told only when it
                // is a GroupBookAdapter.
                MainPrefs.setExpandedAll(true)
                (shelfPageView.shelfView.adapter as? GroupBookAdapter)?.notifyGroupsChanged()
                dismiss()
            }
            collapseGroupsButton.setOnClickListener {
                MainPrefs.setExpandedAll(false)
                (shelfPageView.shelfView.adapter as? GroupBookAdapter)?.notifyGroupsChanged()
                dismiss()
            }

            // Read once here, so the confirm dialogs below act on this list even if downloads
            // change later.
            val pausedBooks = shelfPageView.downloadPausedBooks
            if (pausedBooks.isEmpty()) {
                // With nothing paused, the list section is hidden and its buttons get no
                // listeners.
                hideListSection()
            } else {
                // Builds the confirm text for an action word; group shelves are named in escaped
                // angle brackets because the string is parsed as HTML, and other shelves in single
                // quotes.
                val messageBuilder: ((String) -> Spanned) = { action ->
                    val displayName = when (shelfPageView.viewContext.mode) {
                        ShelfPageView.ViewMode.GROUP -> "&lt;${shelfPageView.shelfTitleView.text}&gt;"
                        else -> "'${shelfPageView.shelfTitleView.text}'"
                    }
                    HtmlHelper.toHtmlSpanned("<b>${displayName}</b> 책장에서 다운로드 중지된 ${pausedBooks.size}권을 ${action}하시겠습니까?")
                }
                downloadButton.setOnClickListener {
                    AlertDialog.Builder(context)
                            .setMessage(messageBuilder("다운로드"))
                            .setNegativeButton("취소", null)
                            .setPositiveButton("다운로드") { _, _ ->
                                if (NetworkHelper.isMobileNetwork(context)) {
                                    // On a mobile network a warning toast is shown, but the
                                    // download still starts.
                                    ToastPopup(context, false)
                                            .show(2000, "LTE/3G 환경에서 다운로드할 경우 데이터 통화료가 발생할 수 있습니다.", "", 80)
                                }

                                BookDownloader.DownloadManager.startDownload(pausedBooks)
                            }
                            .show()
                    // The options dialog closes right after the confirm dialog is shown, while the
                    // confirm dialog stays open on its own.
                    dismiss()
                }
                deleteButton.setOnClickListener {
                    // Books are removed only on the positive button; cancel does nothing.
                    AlertDialog.Builder(context)
                            .setMessage(messageBuilder("삭제"))
                            .setNegativeButton("취소", null)
                            .setPositiveButton("삭제") { _, _ ->
                                shelfPageView.library.removeBooks(pausedBooks)
                            }
                            .show()
                    dismiss()
                }
            }
        }
        optionsDialog.show()
    }
}
