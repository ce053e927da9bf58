package com.jalvinor.books.viewer.reader.tts

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import com.jalvinor.books.viewer.reader.CommonReaderSettings
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reads the page aloud: the page hands over its sentences as utterances, which are spoken one
 * after another by the engine of the chosen speaker; at the end of the queue the reader turns the
 * page and the next page's sentences follow. Engine calls run on a thread of their own.
 */
class TTSControl(@JvmField val activity: EPubReaderActivity) {
    enum class TTSEngineType { POWER, INNER, AI }

    @JvmField
    val listener: EPubReaderActivity = activity
    val readerActivity: EPubReaderActivity
        get() = activity
    val context: Context
        get() = activity

    val powerManagerLazy: Lazy<PowerManager> = lazy { TtsActionRunnable(this, 1).invoke() as PowerManager }
    private val wakeLockLazy = lazy { TtsActionRunnable(this, 2).invoke() as PowerManager.WakeLock }

    @JvmField
    val handler = Handler(Looper.getMainLooper())
    private val bridgeThread = HandlerThread("tts-bridge").apply { start() }
    private val bridgeHandler = Handler(bridgeThread.looper)
    private val playbackHandler = PlaybackHandler(this)

    @JvmField
    val utterances: MutableList<SpeechUtterance> = ArrayList()
    @JvmField
    var index = -1
    @JvmField
    var savedIndex = -1
    @JvmField
    var pendingUtterance: SpeechUtterance? = null
    @JvmField
    var stopped = true
    @JvmField
    var generation = 0L
    @JvmField
    var requestTime = 0L

    var currentIndex: Int
        get() = index
        set(value) {
            index = value
        }
    var resumeIndex: Int
        get() = savedIndex
        set(value) {
            savedIndex = value
        }
    var currentUtterance: SpeechUtterance? = null
    var currentSentence: SpeechUtterance? = null
    var finished = false
    var pageEnded = false
    var waitingForUtterance = false
    var pendingReload = false
    var silentRestart = false
    var engineLoading = false
    var waitLatch: CountDownLatch? = null
    var timerDuration: Long? = null

    /** The speaker chosen while reading; until one is chosen, the one of the settings. */
    var chosenSpeaker: CommonReaderSettings.TTSSpeaker? = null
    val speaker: CommonReaderSettings.TTSSpeaker
        get() = chosenSpeaker ?: activity.settings.ttsSpeaker.takeIf { it.isNotEmpty() }?.let { CommonReaderSettings.TTSSpeaker.fromJson(it) }
            ?: CommonReaderSettings.TTSSpeaker.Minjun
    val engineType: TTSEngineType
        get() = speaker.engineType
    val speed: Int
        get() = activity.settings.ttsSpeed
    lateinit var engineManager: TTSEngine

    init {
        loadEngine(speaker)
    }

    /** The utterance at the reading position, or null past either end of the queue. */
    fun currentUtterance(): SpeechUtterance? = utterances.getOrNull(index)

    fun loadEngine(speaker: CommonReaderSettings.TTSSpeaker) {
        engineManager = when (speaker.engineType) {
            TTSEngineType.POWER -> PowerTTSManager(playbackHandler, this)
            TTSEngineType.INNER -> InnerTTSManager(playbackHandler, this).also {
                // Both system engines are set up; the manager starts reading once both reported.
                GoogleTTSEngine.initialize(com.jalvinor.books.viewer.ViewerUtils.getInstance(), it)
                SamsungTTSEngine.initialize(com.jalvinor.books.viewer.ViewerUtils.getInstance(), it)
            }
            TTSEngineType.AI -> XVoiceTTSEngine(playbackHandler, this)
        }
        val engine = engineManager
        CoroutineScope(Dispatchers.Main).launch { engine.loadEngine(speaker) }
    }

    /** Reads on with another speaker, from the current sentence. */
    fun setSpeaker(speaker: CommonReaderSettings.TTSSpeaker) {
        chosenSpeaker = speaker
        stopSpeaking()
        loadEngine(speaker)
    }

    /** The sentence being read, as the page's events name it. */
    var currentChunk: SpeechUtterance?
        get() = currentUtterance
        set(value) {
            currentUtterance = value
        }

    /** The page reports that the current sentence started sounding at [timestamp]. */
    fun onUtteranceStart(timestamp: Long) {
        requestTime = timestamp
        listener.setPlaying(true)
    }

    /** Skips to the next or the previous sentence; past the last one the page turns. */
    @Synchronized
    fun navigate(forward: Boolean) {
        stopSpeaking()
        // The engine's stop reports the sentence as done; the move here is the only step.
        playbackHandler.removeMessages(999999)
        index = maxOf(0, index + if (forward) 1 else -1)
        savedIndex = index
        if (index >= utterances.size) moveToNextPage() else play()
    }

    fun onEngineLoadStarted(type: TTSEngineType) {
        engineLoading = true
    }

    fun onEngineLoadFinished(type: TTSEngineType) {
        engineLoading = false
    }

    /** Speaks the utterance at the reading position; with none there yet, it waits for the page's. */
    @Synchronized
    fun play(callback: (() -> Any?)? = null) {
        stopped = false
        // Before the first sentence (a new page's queue), reading starts with the first one.
        if (index < 0 && utterances.isNotEmpty()) index = 0
        val utterance = currentUtterance()
        if (utterance == null) {
            waitingForUtterance = true
            return
        }
        currentUtterance = utterance
        if (!wakeLockLazy.value.isHeld) wakeLockLazy.value.acquire(10 * 60 * 1000L)
        handler.post { activity.onUtteranceStart(utterance) }
        (callback ?: TtsActionRunnable(this, 0)).invoke()
    }

    /** Hands the current utterance to the engine; runs on the engine thread. */
    fun speakCurrent() {
        val utterance = currentUtterance() ?: return
        if (stopped) return
        engineManager.speak(utterance.text, speaker, speed, activity.settings.isTTSReadingRoundBracket)
    }

    /** The engine finished an utterance: go on with the next, or turn the page after the last. */
    @Synchronized
    fun onUtteranceDone() {
        if (stopped) return
        index++
        savedIndex = index
        pageEnded = index >= utterances.size
        runOnBridgeThread(TTSTaskRunner(this, TTSTaskRunner.SOURCE_TTS_CONTROL))
    }

    fun continuePlayback() = play()

    fun moveToNextPage() {
        clearQueue()
        waitingForUtterance = true
        handler.post { activity.goToNextPage() }
    }

    @Synchronized
    fun clearQueue() {
        utterances.clear()
        index = -1
        savedIndex = -1
        currentUtterance = null
    }

    /** The read-aloud panel's names: a sentence on or back, whether brackets are read, queued work. */
    fun moveSentence(forward: Boolean) = navigate(forward)

    var readRoundBracket: Boolean
        get() = activity.settings.isTTSReadingRoundBracket
        set(value) {
            activity.settings.isTTSReadingRoundBracket = value
        }

    fun enqueue(task: () -> Any?) = runOnBridgeThread(task)

    /** The fastest reading speed, in percent of normal speech (the speed buttons stop there). */
    fun getMaxSpeed(): Int = MAX_SPEED

    /** A sentence is being read (not stopped, and one is at hand). */
    fun isSpeaking(): Boolean = !stopped && currentUtterance != null

    /** Forgets the page's sentences, e.g. when the page content is loaded anew. */
    fun reset() = clearQueue()

    fun stopSpeaking() {
        if (::engineManager.isInitialized) engineManager.stop()
    }

    fun stop() {
        stopped = true
        stopSpeaking()
        if (wakeLockLazy.isInitialized() && wakeLockLazy.value.isHeld) wakeLockLazy.value.release()
    }

    fun stopPlayback(reason: String? = null) {
        stop()
        handler.post { activity.setTtsStopped(true) }
    }

    fun resetState() {
        index = savedIndex
        waitLatch = null
    }

    /** Pauses the engine, or resumes it (speaking the current utterance afresh if it had stopped). */
    fun updatePlayback(playing: Boolean) {
        // The media notification follows: its middle button pauses or resumes (TTSMediaPlayerService).
        activity.sendBroadcast(android.content.Intent("com.jalvinor.books.viewer.action.ACTION_TTS_" + if (playing) "RESUMED" else "PAUSED")
            .setPackage(activity.packageName))
        if (playing) {
            stopped = false
            if (engineManager.isPaused()) {
                runOnBridgeThread { engineManager.resume(speaker, speed, activity.settings.isTTSReadingRoundBracket) }
            } else {
                play()
            }
        } else {
            engineManager.pause()
        }
    }

    fun runOnBridgeThread(task: () -> Any?) {
        bridgeHandler.post { task() }
    }

    fun runOnBridgeThread(task: Runnable) {
        bridgeHandler.post(task)
    }

    fun dispatch(task: () -> Any?) = runOnBridgeThread(task)

    companion object {
        const val MAX_SPEED = 150

        /** The Java form of stopPlayback with its default reason. */
        @JvmStatic
        fun stopPlayback(control: TTSControl, reason: String?, defaults: Int) =
            control.stopPlayback(if (defaults and 1 != 0) null else reason)
    }
}

/** Receives the engines' "utterance finished" message (999999). */
class PlaybackHandler(private val control: TTSControl) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        if (msg.what == 999999) control.onUtteranceDone()
    }
}

/** Speaks the control's current utterance on the engine thread. */
fun playOnTTSBridgeThread(control: TTSControl) = control.runOnBridgeThread { control.speakCurrent() }
