/*
 * Built by TTSControl when the chosen speaker is an AI voice; TTSControl starts loadEngine in a
 * main-thread coroutine and later calls speak from its bridge thread. Loading takes audio focus,
 * initializes the library and loads the speaker's voice from the downloaded voice directory. The
 * engine keeps its own paused flag, which TTSControl reads to choose between resuming and speaking
 * the sentence afresh. Changing speaker tears the library down and has TTSControl build a new
 * engine.
 */
package com.jalvinor.books.viewer.reader.tts

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import com.jalvinor.books.viewer.reader.CommonReaderSettings
import com.rallelix.selvy.deeptts.SpeakerInfo
import com.rallelix.selvy.deeptts.XVoiceInfo
import com.rallelix.selvy.deeptts.xVoice
import java.io.File

/**
 * The AI voice engine: the downloaded voice data spoken by the bundled voice library. The library
 * reports the end of each utterance through [VoiceStatusListener] to [playbackHandler].
 */
class XVoiceTTSEngine(
    @JvmField val playbackHandler: PlaybackHandler,
    private val control: TTSControl,
) : TTSEngine {
    @JvmField
    var hasAudioFocus = false
    /**
     * Holds the default voice until loadEngine records the speaker it was given.
     */
    private var speaker: CommonReaderSettings.TTSSpeaker = defaultSpeaker
    private var paused = false
    /**
     * Built on first use, so the status listener is attached before any library call.
     */
    private val voice: xVoice by lazy { xVoice().also { it.setOnxVoiceStatusListener(VoiceStatusListener(this)) } }
    private val audioManager: AudioManager
        get() = control.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Returns true only when the library's load call gives 0; the control is told when loading
     * starts and ends whatever the result.
     */
    override suspend fun loadEngine(speaker: CommonReaderSettings.TTSSpeaker): Boolean {
        this.speaker = speaker
        control.onEngineLoadStarted(speaker.engineType)
        requestAudioFocus()
        voice.PTTS_Initialize()
        val voiceDataPath = File(AITTSDownloadType.SPEAKER.saveDirectory, "voices").path
        // A speaker without an id falls back to the default voice's id.
        val result = voice.PTTS_LoadEngineEx(0, speaker.id ?: defaultSpeaker.aiSpeakerId, voiceDataPath, 0)
        control.onEngineLoadFinished(speaker.engineType)
        return result == 0
    }

    private fun requestAudioFocus() {
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
            .setOnAudioFocusChangeListener(AudioFocusListener(this))
            .build()
        // Focus is requested again on every load; the flag is true only when the request was
        // granted.
        hasAudioFocus = audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    override fun speak(text: String, speaker: CommonReaderSettings.TTSSpeaker, speed: Int, readingBracket: Boolean) {
        voice.PTTS_SetSpeed(speed)
        voice.PTTS_SetReadingBracket(readingBracket)
        // A new utterance clears the pause, so a later isPaused no longer routes TTSControl to
        // resume.
        paused = false
        voice.PTTS_PlayTTS(text, "", 0, 100)
    }

    override fun resume(speaker: CommonReaderSettings.TTSSpeaker, speed: Int, readingBracket: Boolean) {
        paused = false
        voice.PTTS_ResumeTTS()
    }

    override fun speakOnUiThread(speaker: CommonReaderSettings.TTSSpeaker, callback: (Boolean) -> Unit) {
        control.handler.post { callback(true) }
    }

    override fun pause() {
        paused = true
        voice.PTTS_PauseTTS()
    }

    override fun stop() {
        // After a stop, TTSControl's resume path calls play, which speaks the current sentence
        // from its start.
        paused = false
        voice.PTTS_StopTTS()
    }

    override fun isPlaying(): Boolean = voice.PTTS_GetPlaybackStatus() == 1

    /**
     * Answers from the local flag, not from the library's playback status.
     */
    override fun isPaused(): Boolean = paused

    override fun getChunkSize(): Int = 400

    override fun needsEngineFallback(): Boolean = false

    override fun stopEngine() {
        voice.PTTS_StopTTS()
        voice.PTTS_UnInitialize()
    }

    override fun getSpeaker(): CommonReaderSettings.TTSSpeaker = speaker

    /**
     * TTSControl.loadEngine replaces its engine manager, so this instance is no longer used
     * afterwards.
     */
    override fun setSpeaker(speaker: CommonReaderSettings.TTSSpeaker) {
        stopEngine()
        control.loadEngine(speaker)
    }

    companion object {
        /** The library's Korean voices. */
        val speakers: List<CommonReaderSettings.TTSSpeaker.AI> by lazy {
            XVoiceInfo.speakerInfos.filter { it.langCode == XVoiceInfo.LANG_CODE_KO_KR }.map(::toSpeaker)
        }

        /** The voice used when none was chosen. */
        @JvmField
        val DEFAULT: SpeakerInfo = XVoiceInfo.speakerInfos.first()

        /**
         * Builds a new speaker object from the first library voice on every access.
         */
        val defaultSpeaker: CommonReaderSettings.TTSSpeaker.AI
            get() = toSpeaker(DEFAULT)

        /** The AI voices need Android 12 or later. */
        @JvmStatic
        val isSdk31OrAbove: Boolean
            get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

        fun toSpeaker(info: SpeakerInfo) = CommonReaderSettings.TTSSpeaker.AI(info.spkCode, info.spkName, info.langName)
    }
}
