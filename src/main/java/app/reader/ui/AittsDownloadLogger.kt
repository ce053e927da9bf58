/*
 * Logs analytics when a download finishes: each value it accepts is cast to DownloadTimeHolder,
 * its download time is posted on RxBus, and a second tooltip event is posted only while the
 * tooltip is on screen.
 */
package app.reader.ui

import android.view.View
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.DownloadTimeHolder
import com.jalvinor.books.viewer.reader.view.AITTSDownloadTooltip
import io.reactivex.rxjava3.functions.Consumer

class AittsDownloadLogger(
    private val tooltip: AITTSDownloadTooltip
) : Consumer<Any> {

    override fun accept(value: Any) {
        // Any other type throws ClassCastException here, before either event is posted.
        val data = value as DownloadTimeHolder

        RxBus.post(AnalyticsEvents.LogEvent.AittsEventFactory.aittsDownloadDone(data.downloadTime))

        if (tooltip.visibility == View.VISIBLE) {
            RxBus.post(
                AnalyticsEvents.LogEvent.AittsEventFactory.aittsDownloadTooltipView(
                    "ai_voice_download_complete",
                    data.downloadTime
                )
            )
        }
    }
}
