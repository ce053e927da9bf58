/*
 * Wraps the DioTTS engine behind TTSEngine. loadEngine initializes the engine, loads the Korean
 * voice database from the default book directory and registers a user dictionary. speak sends
 * NFC-normalized text with speed, volume and pitch tags, and the playing and paused states are
 * read back from the engine's status code. stopEngine unloads the engine and its dictionary
 * entirely, so setSpeaker leaves it unloaded until the next load.
 */
package com.jalvinor.books.viewer.reader.tts

import com.cylazo.diotts.DioTTS_Java
import com.google.gson.Gson
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.CommonReaderSettings
import com.jalvinor.books.viewer.reader.TTSSpeakerSetting
import json.fromJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.Normalizer

class PowerTTSManager(
    val playbackHandler: PlaybackHandler,
    val engineLoadListener: TTSControl
) : TTSEngine {
    val dioTts = DioTTS_Java(playbackHandler)

    init {
        dioTts.PTTS_SetOemKey("YOUR_DIOTTS_OEM_KEY")
    }

    /**
     * Status 1 counts as playing and 2 as paused; any other value counts as neither.
     */
    override fun isPlaying(): Boolean = dioTts.PTTS_GetPlaybackStatus() == 1

    override fun isPaused(): Boolean = dioTts.PTTS_GetPlaybackStatus() == 2

    override suspend fun loadEngine(speaker: TTSSpeakerSetting): Boolean {
        dioTts.PTTS_Initialize("")
        val curPath = ViewerUtils.getDefaultBookDir().path
        val languagePath = "$curPath/PowerHTSDB/KO_KR/"
        engineLoadListener.onEngineLoadStarted(speaker.engineType)
        // Speaker id 4 selects Soojin; id 1, any other id and null all select Minjun.
        val powerSpeaker = when (speaker.id) {
            1 -> TTSSpeaker.Minjun
            4 -> TTSSpeaker.Soojin
            else -> TTSSpeaker.Minjun
        }
        val result = dioTts.PTTS_LoadEngine(0, powerSpeaker.toString(), languagePath, 0, powerSpeaker.id)
        // Pinyin mode and the user dictionary are set only on a 0 result, which is also the
        // success value returned. The finish callback fires whether loading succeeds or fails.
        if (result == 0) {
            dioTts.PTTS_SetPinyinMode(0)
            dioTts.PTTS_RegisterUserDict("user.dic")
        }
        engineLoadListener.onEngineLoadFinished(speaker.engineType)
        return result == 0
    }

    override fun speak(utteranceText: String, ttsSpeaker: TTSSpeakerSetting, speed: Int, readingBracket: Boolean) {
        val text = utteranceText
        // NFC composes decomposed Hangul jamo into full syllables before the text reaches the
        // engine.
        val finalText = Normalizer.normalize(text, Normalizer.Form.NFC)
        val xlJunkText = "<speed=\"$speed\"><volume=\"200\"><pitch=\"100\">"
        dioTts.PTTS_SetReadingBracket(if (readingBracket) 1 else 0)
        dioTts.PTTS_PlayTTS(finalText, xlJunkText, 0, ttsSpeaker.id ?: TTSSpeaker.Minjun.id)
    }

    override fun resume(ttsSpeaker: TTSSpeakerSetting, speed: Int, readingBracket: Boolean) {
        // The arguments are ignored; the engine continues from its own paused position.
        dioTts.PTTS_ResumeTTS()
    }

    override fun speakOnUiThread(speaker: TTSSpeakerSetting, callback: (Boolean) -> Unit) {
        callback.invoke(true)
    }

    override fun getChunkSize(): Int = 400

    override fun stopEngine() {
        dioTts.PTTS_DeleteUserDict()
        dioTts.PTTS_UnLoadEngine(0)
        dioTts.PTTS_UnInitialize()
    }

    /**
     * Never asks for a fallback engine.
     */
    override fun needsEngineFallback(): Boolean = false

    override fun getSpeaker(): TTSSpeakerSetting = powerSpeakerJson.fromJson()

    override fun setSpeaker(speaker: TTSSpeakerSetting) {
        stopEngine()
        CoroutineScope(Dispatchers.Main).launch(
            block = PowerTTSManagerSetSpeakerWithReloadEngineIfNeededClosure(this, speaker)
        )
    }

    override fun pause() {
        dioTts.PTTS_PauseTTS()
    }

    override fun stop() {
        dioTts.PTTS_StopTTS()
    }

    companion object {
        /**
         * The default speaker as JSON, also read by InnerTTSManager.getSpeaker.
         */
        val powerSpeakerJson = Gson().toJson(CommonReaderSettings.TTSSpeaker.Power(1, "민준"))
        val powerSpeakers = listOf(
            CommonReaderSettings.TTSSpeaker.Power(1, "민준"), CommonReaderSettings.TTSSpeaker.Power(4, "수진")
        )
    }
}
