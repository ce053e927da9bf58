/*
 * One click listener shared by three lists, with the receiver cast to the type that the type code
 * picks. On the library book list, a click toggles selection in select mode. Otherwise it opens a
 * group page, opens a downloaded book, streams a running download, or starts a download. The
 * filter list delegates to LibraryFilterFragment. In the file browser, directory clicks move up,
 * into a storage root or into a child folder, and file clicks either toggle a checkbox within the
 * selection limit or confirm registering a custom font.
 */
package com.jalvinor.books.viewer.main.fragment

import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.Toast

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.main.SnackBarEvent
import com.jalvinor.books.viewer.main.activity.FileBrowserActivity
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.download.DownloadTask
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar

import app.main.FileItem

import io.realm.RealmObject

// type 0: library book list, 1: library filter list, otherwise: file browser list
class ItemClickHandler(val receiver: Any, val type: Int) : OnItemClickListener {
    override fun onItemClick(view: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
        when (type) {
            0 -> {
                // The receiver must be a LibraryBaseFragment whose books are loaded; a null list
                // throws.
                val bookAdapter = receiver as LibraryBaseFragment
                val value = bookAdapter.viewModel.books.value
                val book = value!![position]
                // Clicks on a book or display unit that is no longer valid are ignored.
                if (!book.isValid()) {
                    return
                }
                val displayUnit = book.displayUnit
                if (displayUnit != null && !displayUnit.isValid()) {
                    return
                }
                if (bookAdapter.viewModel.isSelectMode) {
                    bookAdapter.viewModel.toggleItem(book)
                } else {
                    // A non-null bundle means the entry is a group, which opens in its own
                    // activity with the library and the current filter keyword.
                    val bookUnit = bookAdapter.viewModel.getBundleBook(book)
                    if (bookUnit != null) {
                        // When deleted books are shown, an unmanaged group whose book is marked
                        // invalidated is not opened.
                        if (bookAdapter.viewModel.isAvailableForDeleted &&
                            !RealmObject.isManaged<BookUnit>(bookUnit) &&
                            book.isMarkedAsInvalidated()
                        ) {
                            return
                        }

                        bookAdapter.startActivity(
                            LibraryGroupBooksActivity.newIntent(
                                bookAdapter.requireContext(),
                                bookUnit,
                                bookAdapter.viewModel.getLibrary(),
                                bookAdapter.eventTrackerOpenBookFromValue,
                                bookAdapter.viewModel.filterState.keyword.value
                            )
                        )
                    } else {
                        val bookUnit2 = bookAdapter.viewModel.getLocalBook(book)

                        // Downloaded or invalidated books open from local storage without
                        // streaming.
                        if (bookUnit2.isDownloaded() || bookUnit2.isMarkedAsInvalidated()) {
                            BookOpener(
                                bookAdapter.requireContext(),
                                AndroidLifecycleScopeProvider.from(bookAdapter.lifecycle),
                                bookAdapter.eventTrackerOpenBookFromValue
                            )
                                .openBook(book, false)
                        } else {
                            // An expired book that is not downloaded cannot be downloaded, and a
                            // snackbar says so.
                            if (book.isExpired()) {
                                RxBus.post(
                                    SnackBarEvent(
                                        "다운로드할 수 없는 작품입니다.",
                                        CustomSnackBar.Type.INFO
                                    )
                                )
                                return
                            }

                            val downloadTask = DownloadManager.findTask(book.bookId)
                            // A task in any state but FAILED is not restarted. The click streams
                            // only while that task runs and streaming is allowed; otherwise it
                            // does nothing. A missing or failed task starts a new download.
                            if (downloadTask != null && downloadTask.state != DownloadTask.State.FAILED) {
                                if (downloadTask.isRunning() && book.isStreamingAvailable()) {
                                    BookOpener(
                                        bookAdapter.requireContext(),
                                        AndroidLifecycleScopeProvider.from(bookAdapter.lifecycle),
                                        bookAdapter.eventTrackerOpenBookFromValue
                                    ).openBook(book, true)
                                }
                            } else {
                                // A managed book is passed as an object; otherwise only its id is
                                // passed.
                                if (book.isManaged()) {
                                    DownloadManager.download(book)
                                } else {
                                    DownloadManager.downloadBooks(listOf(book.bookId))
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                LibraryFilterFragment.onFilterItemClick(
                    receiver as LibraryFilterFragment,
                    view,
                    itemView,
                    position,
                    id
                )
            }
            else -> {
              // A null item at the position is ignored.
              val fileBrowserActivity = receiver as FileBrowserActivity
              val item = fileBrowserActivity.fileListAdapter()
              .getItem(position) as FileItem?
              if (item == null) {
              return
              }
              val isDirectory = item.isDirectory
              val name = item.name
              if (isDirectory) {
              val isParent = item == fileBrowserActivity.parentItem
              val storagePaths = fileBrowserActivity.storagePaths
              // From a storage root, the parent entry shows the storage list. Elsewhere it cuts
              // the path at its last slash, so /storage/sdcard/Books becomes /storage/sdcard.
              if (isParent) {
              if (storagePaths.contains(fileBrowserActivity.currentPath)) {
              fileBrowserActivity.showStorageList()
              } else {
              val str = fileBrowserActivity.currentPath!!
              fileBrowserActivity.moveTo(str.substring(0, fileBrowserActivity.currentPath!!.lastIndexOf('/')))
              }
              } else {
              if (item.isStorage) {
              // Storage entries share positions with storagePaths, so the position indexes that
              // list.
              fileBrowserActivity.moveTo(storagePaths[position] as String)
              } else {
              // Folder names with any character outside printable ASCII (space through tilde) are
              // refused with a short toast. For example, a folder named in Korean is not entered.
              if (!Regex("[\\x20-\\x7E]+").matches(name)) {
              Toast.makeText(
              fileBrowserActivity,
              "영문, 숫자 및 특수문자로 이루어진 경로만 가능합니다.",
              0
              ).show()
              return
              }
              fileBrowserActivity.moveTo(fileBrowserActivity.currentPath + "/" + name)
              }
              }
              } else {
              val browsingType = fileBrowserActivity.browsingType
              if (browsingType == FileBrowserActivity.BrowsingType.LOCAL_FILE) {
              val checkBox = itemView!!.findViewById<View>(R.id.file_item_checkbox)
              // A visible checkbox toggles when the item is already checked or the count is below
              // the limit. With a limit of 3 and 3 checked, an unchecked item ignores the click,
              // while a checked one unchecks and leaves 2.
              if (checkBox.isShown &&
              (item.isChecked || fileBrowserActivity.selectedCount < (fileBrowserActivity.maxSelectionCount.value as Int).toInt())
              ) {
              val wasChecked = item.isChecked
              item.isChecked = !wasChecked
              if (!wasChecked) {
              val current = fileBrowserActivity.selectedCount
              fileBrowserActivity.selectedCount = current + 1
              } else {
              val current = fileBrowserActivity.selectedCount
              fileBrowserActivity.selectedCount = current - 1
              }
              // The check state and count change first, so the selection UI and the redrawn list
              // agree.
              fileBrowserActivity.updateSelection()
              fileBrowserActivity.fileListAdapter().notifyDataSetChanged()
              }
              } else if (browsingType == FileBrowserActivity.BrowsingType.SINGLE_CUSTOM_FONT) {
              // Font mode asks before registering, and registerCustomFont runs only from the
              // confirming button.
              val ridiDialog =
              com.jalvinor.books.viewer.common.util.RidiDialog(
              fileBrowserActivity
              )
              ridiDialog.title = "알림"
              val sb = StringBuilder()
              sb.append(name)
              sb.append(" 파일을 사용자 글꼴로 등록하시겠습니까?")
              ridiDialog.message = sb.toString()
              ridiDialog.addButton(
              "취소", com.jalvinor.books.viewer.common.util.ButtonStyle.NORMAL
              )
              ridiDialog.addButton(
              "등록", com.jalvinor.books.viewer.common.util.ButtonStyle.SUGGESTION
              ) { fileBrowserActivity.registerCustomFont(item) }
              ridiDialog.show()
              }
              }
              return
            }
        }
    }
}
