/*
 * Handles the two click actions of the group-books screen, as chosen by clickType. Value 0 opens
 * the screen's group book by posting a BookOpenRequest on RxBus, so the book is not opened here.
 * Any other value asks for confirmation first. It then fetches the unit's book ids, moves back to
 * the main thread and hands them to DownloadManager, with the subscription tied to the activity's
 * lifecycle.
 */
package app.main

import android.widget.Toast
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import autodispose2.autoDispose
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.main.download.DownloadManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.view.View
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.BookOpenRequest
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity

class GroupBooksClickListener(val activity: LibraryGroupBooksActivity, val clickType: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickType) {
            // Every clickType other than 0 falls to the download branch, so 1 and -1 behave the
            // same.
            0 -> {
                val groupBook = activity.groupBookUnit
                val openBookFrom = activity.from
                val bookId = groupBook.bookId
                val openBookRequest = BookOpenRequest(bookId, openBookFrom, null)
                RxBus.post(openBookRequest)
            }
            else -> {
                val viewModel = activity.viewModel
                val dialog = RidiDialog(activity)
                dialog.setTitle("이 목록의 모든 작품을 다운로드하시겠습니까?")
                dialog.setMessage("대여한 작품은 다운로드 시점부터 대여가 시작됩니다.")
                dialog.addButton("취소", ButtonStyle.NORMAL, false, null)
                // Only the download button has an action. Its lambda reads viewModel.bookUnit.id
                // when the button is tapped, not when the dialog is built.
                dialog.addButton("다운로드", ButtonStyle.SUGGESTION, false, { downloadAll(activity, viewModel.bookUnit.id) })
                dialog.show()
            }
        }
    }
}

/**
 * Downloads every book of the unit: its book ids come from the server (ids of the "b_ids" field),
 * and the screen says so when none is left to download. On a mobile connection a toast warns first.
 */
private fun downloadAll(activity: LibraryGroupBooksActivity, unitId: Int) {
    if (NetworkUtils.isMobileConnected()) {
        Toast.makeText(activity, 2132017738, Toast.LENGTH_SHORT).show()
    }
    LibraryApi.itemService
        .getAllBookIdsInUnit(unitId)
        .observeOn(AndroidSchedulers.mainThread())
        .autoDispose(AndroidLifecycleScopeProvider.from(activity))
        .subscribe({ response ->
            val bookIds = (response["b_ids"] as? List<*>).orEmpty().map { it.toString() }
            // Each result from DownloadManager goes to a new LibraryGroupBooksCallback of kind 2.
            DownloadManager.requestDownload(bookIds) { LibraryGroupBooksCallback(activity, 2).invoke(it) }
        }, { })
}
