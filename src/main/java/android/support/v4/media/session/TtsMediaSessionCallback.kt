package android.support.v4.media.session

import android.content.Intent
import android.view.KeyEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.TtsNextEvent
import com.jalvinor.books.viewer.reader.TtsPauseEvent
import com.jalvinor.books.viewer.reader.TtsPlayEvent
import com.jalvinor.books.viewer.reader.TtsPreviousEvent
import com.jalvinor.books.viewer.reader.TtsStopEvent
import com.jalvinor.books.viewer.reader.tts.TTSMediaPlayerService
import compat.IntentExtras

/**
 * mode is fixed by the constructor. Every override does nothing unless mode is 1.
 */
class TtsMediaSessionCallback : MediaSessionCompat.Callback {
    // 0: callback that ignores everything, 1: forwards TTS media session commands to the bus
    val mode: Int

    constructor() : super() {
        mode = 0
    }

    /**
     * service is not kept; it only selects mode 1.
     */
    constructor(service: TTSMediaPlayerService) : super() {
        mode = 1
    }

    override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
        when (mode) {
            1 -> {
                val keyEvent: KeyEvent? =
                    IntentExtras.getParcelable(mediaButtonEvent, Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
                // Only key-down is handled, so one press posts once. Missing key events post nothing,
                // other key-down codes go to the default dispatch, and every key-down code is logged.
                if (keyEvent?.action == KeyEvent.ACTION_DOWN) {
                    FirebaseCrashlytics.getInstance().log("onMediaButtonEvent keyCode=" + keyEvent.keyCode)
                    when (keyEvent.keyCode) {
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS -> RxBus.post(TtsPreviousEvent())
                        KeyEvent.KEYCODE_MEDIA_NEXT -> RxBus.post(TtsNextEvent())
                        else -> return super.onMediaButtonEvent(mediaButtonEvent)
                    }
                }
            }
            else -> {}
        }
        return true
    }

    override fun onPlay() {
        when (mode) {
            1 -> RxBus.post(TtsPlayEvent(false))
            else -> {}
        }
    }

    override fun onPause() {
        when (mode) {
            1 -> RxBus.post(TtsPauseEvent(false))
            else -> {}
        }
    }

    override fun onSkipToNext() {
        when (mode) {
            1 -> RxBus.post(TtsNextEvent())
            else -> {}
        }
    }

    override fun onSkipToPrevious() {
        when (mode) {
            1 -> RxBus.post(TtsPreviousEvent())
            else -> {}
        }
    }

    override fun onStop() {
        when (mode) {
            1 -> RxBus.post(TtsStopEvent())
            else -> {}
        }
    }
}
