/*
 * Drives the platform TextToSpeech engines, Google and Samsung, behind the TTSEngine interface.
 * Both instances live in one map keyed by engine type, and currentEngine reads the entry
 * engineType selects, so speak, pause and stop act only on that entry. speak cleans the text,
 * stores it as currentText and resets utteranceOffset; resume restarts from that offset after a
 * pause. onEngineLoaded waits until both engines report ready, then rebuilds the map and restarts
 * playback through the listener.
 */
package com.jalvinor.books.viewer.reader.tts

import android.os.Build
import android.os.PowerManager
import android.speech.tts.TextToSpeech
import com.facebook.react.bridge.UiThreadUtil
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.TTSSpeakerSetting
import json.fromJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InnerTTSManager(
    @JvmField
    val playbackHandler: PlaybackHandler,
    @JvmField
    val listener: TTSControl
) : TTSEngine {
    /**
     * One listener object is shared by both engines and attached to each of them in initEngines.
     */
    val utteranceListener = UtteranceListener(this)
    val engines = mutableMapOf<InnerTTSEngineType, TextToSpeech?>()

    var paused = false
    @JvmField
    var playing = false
    /**
     * resume cuts currentText at utteranceOffset, so the offset must stay between 0 and the text's
     * length or substring throws.
     */
    var currentText = ""
    @JvmField
    var utteranceOffset = 0
    var engineType = InnerTTSEngineType.GOOGLE

    var googleReady = false
    var samsungReady = false

    override fun isPlaying(): Boolean = playing

    override fun isPaused(): Boolean = paused

    override suspend fun loadEngine(speaker: TTSSpeakerSetting): Boolean {
        listener.onEngineLoadStarted(speaker.engineType)
        initEngines()
        listener.onEngineLoadFinished(speaker.engineType)
        // engineType is set only after initEngines has run, so it selects from an already filled
        // map; a speaker without an inner type selects GOOGLE.
        engineType = speaker.innerTTSEngineType ?: InnerTTSEngineType.GOOGLE
        return true
    }

    override fun speak(utteranceText: String, ttsSpeaker: TTSSpeakerSetting, speed: Int, readingBracket: Boolean) {
        ttsSpeaker.voice?.let {
            currentEngine?.setVoice(it)
        }
        // Speed is a percentage: 150 gives a rate of 1.5, and 80 gives 0.8, which the Google
        // engine then lowers to 0.56.
        var speechRate = speed / 100f

        // The Google engine is slowed down further below normal speed
        if (currentEngine == engines[InnerTTSEngineType.GOOGLE] && speed < 100) {
            speechRate *= 0.7f
        }

        currentEngine?.setSpeechRate(speechRate)
        val text = utteranceText
            .run {
                if (!readingBracket) {
                    // When brackets are not read, each parenthesised span is removed non-greedily,
                    // so "a (b) c (d)" becomes "a  c ". Pause tags are removed in every case.
                    replace("\\(.*?\\)".toRegex(), "")
                } else {
                    this
                }
            }
            .replace("<pause='[^']*'>".toRegex(), "")
        currentText = text
        utteranceOffset = 0
        // QUEUE_FLUSH drops anything still queued, and the cleaned text also serves as the
        // utterance id.
        currentEngine?.speak(text, TextToSpeech.QUEUE_FLUSH, null, text)
        paused = false
        playing = true
    }

    override fun resume(ttsSpeaker: TTSSpeakerSetting, speed: Int, readingBracket: Boolean) {
        // resume does nothing unless paused, so calling it after stop() or before any speak has no
        // effect.
        if(paused) {
            // The unspoken rest becomes the new currentText, and speak resets utteranceOffset to
            // 0. A later pause therefore counts from this shorter text, and the bracket and tag
            // removal runs on it again.
            val text = currentText.substring(utteranceOffset)
            currentText = text
            speak(text, ttsSpeaker, speed, readingBracket)
            paused = false
            playing = true
        }
    }

    override fun speakOnUiThread(speaker: TTSSpeakerSetting, callback: (Boolean) -> Unit) {
        UiThreadUtil.runOnUiThread {
            // Nothing is spoken here; the callback only reports, on the UI thread, whether the
            // speaker carries a voice.
            callback.invoke(speaker.voice != null)
        }
    }

    override fun getChunkSize(): Int = 400

    override fun stopEngine() {
        // Unlike stop(), this leaves paused unchanged and posts nothing to the playback handler.
        currentEngine?.stop()
        playing = false
    }

    override fun needsEngineFallback(): Boolean {
        var result = false
        // Fallback is considered only for the Samsung engine on API levels above TIRAMISU (33).
        if (engineType == InnerTTSEngineType.SAMSUNG && Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            // On Samsung devices the platform level is read from SEM_PLATFORM_INT
            val packageManager = ViewerUtils.getContext().packageManager
            val isOneUi7OrLater =
                if (packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile") ||
                    packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite")
                ) {
                    val oneUiVersion = try {
                        // SEM_PLATFORM_INT is read by reflection. If the field is missing, the
                        // value 1 makes the version check false.
                        Build.VERSION::class.java.getDeclaredField("SEM_PLATFORM_INT").getInt(null) - 90000
                    } catch (e: Exception) {
                        1
                    }
                    oneUiVersion >= 70000
                } else {
                    false
                }
            if (!isOneUi7OrLater) {
                val powerManager = requireNotNull(ViewerUtils.getContext().getSystemService(PowerManager::class.java))
                // When the version check fails, fallback is needed only if the app is not exempt
                // from battery optimisation.
                result = !powerManager.isIgnoringBatteryOptimizations(ViewerUtils.getContext().packageName)
            }
        }
        if (result) {
            // Fallback also switches engineType to GOOGLE, so currentEngine returns the Google
            // instance from then on.
            engineType = InnerTTSEngineType.GOOGLE
        }
        return result
    }

    override fun getSpeaker(): TTSSpeakerSetting {
        return when (engineType) {
            InnerTTSEngineType.GOOGLE -> PowerTTSManager.powerSpeakerJson.fromJson()
            // When no Samsung settings are stored, the default power speaker settings are used.
            InnerTTSEngineType.SAMSUNG -> SamsungTTSEngine.samsungSettings ?: PowerTTSManager.powerSpeakerJson.fromJson()
        }
    }

    override fun setSpeaker(speaker: TTSSpeakerSetting) {
        // Playback stops before the reload, and the reload runs on a new main-dispatcher
        // coroutine.
        stopEngine()
        CoroutineScope(Dispatchers.Main).launch(
            block = InnerTTSManagerSetSpeakerWithReloadEngineIfNeededClosure(this, speaker)
        )
    }

    fun onEngineLoaded(loadedEngine: InnerTTSEngineType) {
        when (loadedEngine) {
            InnerTTSEngineType.GOOGLE -> googleReady = true
            InnerTTSEngineType.SAMSUNG -> samsungReady = true
        }
        if (samsungReady && googleReady) {
            // 두 엔진 로드가 끝나면 TTS 를 다시 초기화해 준다.
            stop()
            // The ready flags are never reset, so every later onEngineLoaded call repeats this
            // stop, rebuild and play.
            engines.clear()
            initEngines(true)
            listener.play()
        }
    }

    val currentEngine: TextToSpeech?
        get() = engines[engineType]

    /**
     * The map is refilled only when the selected entry is missing or force is set. An entry can
     * still be null when that engine instance has not been created.
     */
    fun initEngines(force: Boolean = false) {
        // Register both engines and attach the utterance listener
        if (currentEngine == null || force) {
            engines[InnerTTSEngineType.GOOGLE] = GoogleTTSInitializer.textToSpeech
            engines[InnerTTSEngineType.SAMSUNG] = SamsungTTSEngine.engine
            engines.forEach {
                it.value?.setOnUtteranceProgressListener(utteranceListener)
            }
        }
    }

    override fun pause() {
        currentEngine?.stop()
        paused = true
        playing = false
    }

    override fun stop() {
        currentEngine?.stop()
        playing = false
        paused = false
        // Unlike pause(), stop() clears paused, so a later resume is ignored; it also posts a
        // message to the playback handler.
        playbackHandler.sendEmptyMessage(999999)
    }

    companion object {
        /** The system voices offered beside the others: one for each system engine installed. */
        @JvmStatic
        fun loadSpeakers(): List<TTSSpeakerSetting> {
            val context = ViewerUtils.getInstance()
            // Each speaker is kept only if its engine package reports a positive installed version
            // code, so the list holds zero, one or two entries.
            return listOfNotNull<TTSSpeakerSetting>(
                com.jalvinor.books.viewer.reader.CommonReaderSettings.TTSSpeaker.Inner(InnerTTSEngineType.GOOGLE, "Google")
                    .takeIf { util.getInstalledVersionCode(context, "com.google.android.tts") > 0 },
                com.jalvinor.books.viewer.reader.CommonReaderSettings.TTSSpeaker.Inner(InnerTTSEngineType.SAMSUNG, "Samsung")
                    .takeIf { util.getInstalledVersionCode(context, "com.samsung.SMT") > 0 },
            )
        }
    }
}
