package app.main

import actions.DeleteNotesAction
import android.view.View
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.BookOpenRequest
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity

/**
 * Click type 0 opens the group's book; any other value asks before downloading every title in the
 * list.
 */
class GroupBooksClickListener(val activity: LibraryGroupBooksActivity, val clickType: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                val groupBook = activity.groupBookUnit
                val openBookFrom = activity.from
                val bookId = groupBook.bookId
                // The third request argument is always null here.
                val openBookRequest = BookOpenRequest(bookId, openBookFrom, null)
                RxBus.post(openBookRequest)
            }
            else -> {
                val viewModel = activity.viewModel
                val dialog = RidiDialog(activity)
                dialog.setTitle("이 목록의 모든 작품을 다운로드하시겠습니까?")
                dialog.setMessage("대여한 작품은 다운로드 시점부터 대여가 시작됩니다.")
                // Cancel has no action, so it only closes the dialog.
                dialog.addButton("취소", ButtonStyle.NORMAL, false, null)
                // Download runs DeleteNotesAction with code 25 on the view model's book unit.
                dialog.addButton("다운로드", ButtonStyle.SUGGESTION, false, DeleteNotesAction(25, activity, viewModel.bookUnit))
                dialog.show()
            }
        }
    }
}
