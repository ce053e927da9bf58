/*
 * Handles the page index found for a reading position saved on another device. A negative index
 * shows a toast saying the lookup failed. An index equal to the current page does nothing. Any
 * other index opens a dialog that can't be cancelled and offers to jump to that page, with the
 * position's age in the title.
 */
package com.jalvinor.books.viewer.reader.activity

import android.widget.Toast
import com.jalvinor.books.viewer.api.ReadingDataApi
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import io.reactivex.rxjava3.functions.Consumer as g_2

class LastPageConsumer(private val readerActivity: BaseReaderActivity, private val position: ReadingDataApi.Progress.Position) : g_2<Any> {

    override fun accept(obj: Any) {
        obj as Int
        if (obj >= 0) {
            if (readerActivity.pageController.currentPage() != obj) {
                // Age of the saved position in ms; only the largest nonzero unit is shown.
                // Example: 90,061,000 ms shows 1 day, and 3,725,000 ms shows 1 hour.
                val diffInterval = System.currentTimeMillis() - position.createdAt.time
                // An age of zero or less, as with a position stamped in the future, leaves the age
                // text empty.
                val date = if (diffInterval > 0) {
                    val seconds = diffInterval / 1000 % 60
                    val minutes = diffInterval / (1000 * 60) % 60
                    val hours = diffInterval / (1000 * 60 * 60) % 24
                    val days = diffInterval / (1000 * 60 * 60 * 24)
                    "${when {
                        days > 0 -> "${days}일"
                        hours > 0 -> "${hours}시간"
                        minutes > 0 -> "${minutes}분"
                        else -> "${seconds}초"
                    }} 전에"
                } else {
                    ""
                }
                // This local shadows the position property, which nothing below reads again.
                val position = if (readerActivity.book.format == "webtoon") "위치" else "페이지"
                val title = "다른 기기에서 $date 읽던 ${position}로 가시겠습니까?"
                // Webtoons get no message; other formats show the current and target pages, each
                // converted by previousPageAction.
                val message =
                        if (readerActivity.book.format == "webtoon") null
                        else ("현재 페이지 ${readerActivity.previousPageAction(readerActivity.pageController.currentPage())}" +
                        "→ 읽던 페이지 ${readerActivity.previousPageAction(obj)}")
                RidiDialog(readerActivity).run {
                    setCancelable(false)
                    setTitle(title)
                    setMessage(message)
                    addButton("취소", ButtonStyle.NORMAL)
                    // Only the move button has an action attached; the cancel button carries none.
                    addButton("이동", ButtonStyle.SUGGESTION, onClick = { readerActivity.pageController.goToPage(obj) })
                    show()
                }
            }
        } else {
            Toast.makeText(readerActivity, "다른 기기에서 읽던 페이지를 찾는데 실패했습니다.", Toast.LENGTH_SHORT).show()
        }
    }
}
