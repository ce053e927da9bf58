/*
 * Handles a click by branching on actionType and casting target to the type that branch expects,
 * so a wrong pairing fails with ClassCastException. Type 0 opens a timer dialog for
 * text-to-speech, 1 forwards to the play handler and 2 closes text-to-speech. Any other value
 * treats target as a FootnotePopover: it posts a BookmarkChangedEvent with the footnote's position
 * and href, then dismisses the popover.
 */
package com.jalvinor.books.viewer.reader.epub

import android.view.KeyEvent
import android.view.View
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.reader.BookmarkChangedEvent
import app.reader.ui.BookmarkDialogCallback

class ButtonClickListener(
    val target: KeyEvent.Callback,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                val activity = target as EPubReaderActivity
                // ttsControl must be non-null here or the !! throws; a null timerDuration starts
                // the dialog from 0.
                val currentPlayTime = activity.ttsControl!!.timerDuration ?: 0L
                val bookmarkDialog = BookmarkDialogCallback(
                    activity,
                    currentPlayTime
                )
                val dialogBuilder = RidiDialog(activity)
                dialogBuilder.setTitle("듣기 타이머")
                dialogBuilder.addCustomView(bookmarkDialog, true)
                dialogBuilder.addButton("닫기", ButtonStyle.SUGGESTION)
                dialogBuilder.show()
                activity.ttsTimerDialog = dialogBuilder
            }
            1 -> {
                val activity = target as EPubReaderActivity
                activity.onTtsPlayClicked(null)
            }
            2 -> {
                val activity = target as EPubReaderActivity
                activity.onTtsCloseClicked()
            }
            else -> {
                val popover = target as FootnotePopover
                popover
                        .footnote
                        .let { RxBus.post(BookmarkChangedEvent(it.position, it.href)) }
                popover.dismiss(true)
            }
        }
    }

}
