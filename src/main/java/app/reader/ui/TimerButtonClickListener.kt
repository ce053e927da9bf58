package app.reader.ui

import android.view.View
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.reader.StatusEvent

/**
 * Buttons of the timer panel: kind 0 starts the timer with the picked duration, any other kind
 * stops it.
 */
class TimerButtonClickListener(private val panel: BookmarkDialogCallback, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> BookmarkDialogCallback.startTimer(panel)
            else -> {
                panel.timerEndTime = 0
                panel.showStoppedState()
                RxBus.send(StatusEvent(Events.Status.FINISH, 0))
            }
        }
    }
}
