/*
 * Handles the answers of the AI voice update flow, with the branch chosen by kind. Kind 0 keeps
 * the original voice and restores the power speaker if an AI voice was active. Kind 1 saves the
 * current AI speaker once and switches to the power speaker. Without a network it shows a message
 * and finishes; otherwise it clears voice data with a kind 2 instance as the continuation. Any
 * other kind reads a Boolean answer, starts the speaker download when it is true, and always calls
 * callback.
 */
package com.jalvinor.books.viewer.reader.epub

import android.widget.Toast
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.reader.tts.AITTSDownloadType
import com.jalvinor.books.viewer.reader.tts.AITTSVoiceDownloader
import com.jalvinor.books.viewer.reader.tts.PowerTTSManager
import com.jalvinor.books.viewer.reader.tts.TTSControl
import ttsspeech.jsonStringToTTSSpeechName

class TtsVoiceSelectionCallback(
    private val activity: EPubReaderActivity,
    private val callback: () -> Unit,
    private val kind: Int,
): (Any?) -> Unit {
    private val kindForSelectOriginalVoice = 0
    private val kindForSelectAIVoice = 1
    private val kindForAskUserToDownloadAIVoice = 2

    override fun invoke(args: Any?) {
        when (kind) {
            kindForSelectOriginalVoice -> {
                // 원본 voice 선택

                val engineType = activity.ttsController?.speaker?.engineType

                if (engineType == TTSControl.TTSEngineType.AI) {
                    // 기존 AI voice 선택이었으면 기존 voice 로 다시 선택해야 함.
                    activity.ttsController?.applySpeechName(jsonStringToTTSSpeechName(PowerTTSManager.powerSpeakerJson))
                }
                // The analytics event is posted whether or not the speaker changed.
                RxBus.post(AnalyticsEvents.LogEvent.LogEventAittsEventFactory.aittsPopupSelectButton(
                    "ai_voice_update",
                    "original_tts",))

                callback()
            }
            kindForSelectAIVoice -> {
                // AI voice 선택
                RxBus.post(AnalyticsEvents.LogEvent.LogEventAittsEventFactory.aittsPopupSelectButton(
                    "ai_voice_update",
                    "ai_voice_update",))

                val viewer = activity.ttsController
                if (viewer != null) {
                    if (viewer.speaker.engineType == TTSControl.TTSEngineType.AI) {
                        // The speaker is saved only when nothing is saved yet, so repeated
                        // selections keep the first AI speaker.
                        if (activity.savedTtsSpeaker == null) {
                            // 현재 speaker 정보를 저장.
                            activity.savedTtsSpeaker = viewer.speaker
                        }
                        viewer.applySpeechName(jsonStringToTTSSpeechName(PowerTTSManager.powerSpeakerJson))
                    }
                }
                if (!NetworkUtils.isNetworkConnected()) {
                    // Without a network, callback ends the flow here and no voice data is cleared.
                    Toast.makeText(activity, "네트워크 연결 상태를 확인하고 다시 시도해 주세요.", Toast.LENGTH_SHORT).show()
                    callback()
                } else {
                    // The continuation casts its argument to Boolean, so whoever invokes it must
                    // pass one.
                    AITTSVoiceDownloader.clearVoiceData(TtsVoiceSelectionCallback(activity, callback, kindForAskUserToDownloadAIVoice))
                }
            }
            else -> {
                // aitts 다운로드를 사용자가 다운로드를 선택여부
                val downloadTTS: Boolean = args as Boolean
                if (downloadTTS) {
                    // 사용자가 다운로드를 선택한 경우.
                    AITTSVoiceDownloader.startDownload(AITTSDownloadType.SPEAKER, true)
                    activity.onAiTtsDownloadStarted()
                }
                // This runs whether or not the download was chosen.
                callback()
            }
        }
    }
}
