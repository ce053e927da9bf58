package app.reader.ui

import android.view.View
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ReaderEvents
import com.jalvinor.books.viewer.reader.tts.AITTSDownloadType
import com.jalvinor.books.viewer.reader.tts.AITTSVoiceDownloader
import com.jalvinor.books.viewer.reader.view.AITTSDownloadTooltip
import com.jalvinor.books.viewer.reader.view.TooltipState

/**
 * Buttons of the AI voice tooltip: 0 closes it, 1 starts the voice download, 2 cancels it, and
 * any other kind starts reading aloud with the new voice.
 */
class TooltipClickListener(private val tooltip: AITTSDownloadTooltip, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> tooltip.hideWithAnimation(null)
            1 -> {
                AITTSVoiceDownloader.startDownload(AITTSDownloadType.SPEAKER)
                tooltip.applyState(TooltipState.DOWNLOADING)
            }
            2 -> {
                AITTSVoiceDownloader.pauseDownload()
                tooltip.applyState(TooltipState.CANCEL)
            }
            else -> {
                tooltip.hideWithAnimation(null)
                RxBus.post(ReaderEvents.StartTts())
            }
        }
    }
}
