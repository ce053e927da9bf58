/*
 * Handles clicks in one of three modes: speed down (0) or speed up (1) on the TTS settings popup,
 * and a tap on a last-page recommended book (2). The untyped fields hold different objects per
 * mode and are cast back in onClick, so each constructor must stay paired with its branch. A speed
 * step updates the panel and its label at once, posts the engine change for later and disables the
 * popup.
 */
package app.reader.ui

import android.view.View
import android.widget.TextView
import com.jalvinor.books.viewer.reader.lastpage.LastPageRecommendState
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.RecommendationApi
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.main.BookOpenRequest
import com.jalvinor.books.viewer.reader.view.ReaderTTSControlPanel

class StepClickListener : View.OnClickListener {
  val mode: Int
  val source: Any?
  val payload: Any?
  val extra: Any?
  val value: Int

  /**
   * value is the speed bound: the minimum for mode 0, the maximum for mode 1.
   */
  constructor(panel: ReaderTTSControlPanel, limit: Int, speedLabel: TextView, popup: TtsSettingsPopupView, mode: Int) {
    this.mode = mode
    source = panel
    value = limit
    payload = speedLabel
    extra = popup
  }

  /**
   * Always builds mode 2, with value carrying the item's list position.
   */
  constructor(state: LastPageRecommendState?, bookShell: RecommendationApi.BookShell, trackingId: String, position: Int) {
    this.mode = 2
    source = state
    payload = bookShell
    extra = trackingId
    value = position
  }

  override fun onClick(view: View?) {
    when (mode) {
      0 -> {
        val panel = source as ReaderTTSControlPanel
        // Speed moves in steps of 10 and a step past the bound is ignored; with the minimum of 50
        // from TtsSettingsPopupView, speed 60 becomes 50 and a further press does nothing.
        val newSpeed = panel.speed - 10
        if (newSpeed >= value) {
          panel.speed = newSpeed
          panel.refreshSpeedLabel(payload as TextView, newSpeed)
          // The engine receives the new speed 300 ms later, after the popup is disabled and a
          // ReaderTtsActionRunnableOther is posted at 100 ms.
          val applySpeed = ReaderTtsActionRunnable(panel, 4)
          (extra as TtsSettingsPopupView).postDelayed(
            applySpeed,
            300L
          )
          (extra as TtsSettingsPopupView).isEnabled = false
          (extra as TtsSettingsPopupView).postDelayed(
            ReaderTtsActionRunnableOther(extra as TtsSettingsPopupView, 0),
            100L
          )
        }
      }
      1 -> {
        val panel = source as ReaderTTSControlPanel
        val newSpeed = panel.speed + 10
        if (newSpeed <= value) {
          panel.speed = newSpeed
          panel.refreshSpeedLabel(payload as TextView, newSpeed)
          // ReaderTtsActionRunnable treats code 5 the same as code 4.
          val applySpeed = ReaderTtsActionRunnable(panel, 5)
          (extra as TtsSettingsPopupView).postDelayed(
            applySpeed,
            300L
          )
          (extra as TtsSettingsPopupView).isEnabled = false
          (extra as TtsSettingsPopupView).postDelayed(
            ReaderTtsActionRunnableOther(extra as TtsSettingsPopupView, 1),
            100L
          )
        }
      }
      else -> {
        val state = source as LastPageRecommendState
        val bookShell = payload as RecommendationApi.BookShell
        val bookId = bookShell.book.id
        val title = state.section.title
        val type = state.section.type
        val trackingId = extra as String
        val position = value
        val lastPage = state.clickHandler.owner
        val screenName = lastPage.listener.readerKey
        // readerKey serves as the screen name for both the book-open request and the analytics
        // event.
        RxBus.post(BookOpenRequest(bookId, screenName, "last_page_recommend_item"))
        // isScrollMode and its negation are passed as a pair of flags.
        val event = AnalyticsEvents.LogEvent.ViewrEventFactory.selectRecommendItem(
          screenName,
          bookId,
          trackingId,
          position,
          lastPage.currentBook.bookId,
          title,
          type,
          lastPage.isScrollMode,
          !lastPage.isScrollMode
        )
        RxBus.postLogEvent(event)
      }
    }
  }

}
