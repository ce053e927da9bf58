package com.jalvinor.books.viewer.reader

import android.app.Notification
import android.content.Intent
import android.media.session.ISessionCallback
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.tts.TTSMediaPlayerService
import com.jalvinor.books.viewer.reader.tts.TtsServiceConnection
import com.jalvinor.books.viewer.reader.tts.InnerTTSEngineType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReadAloudTest {
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun systemBindsStubServicesAgain() {
        System.clearProperty("robolectric.bindRealServices")
    }

    @Test
    fun readAloudFromTheEpubReaderRunsTheMediaServiceWithItsNotificationUntilStopped() {
        // The system creates a bound service and hands its binder to the connection.
        System.setProperty("robolectric.bindRealServices", "true")
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root, "aloud")) as EPubReaderActivity

        // The voice chosen in the read-aloud settings: the system's text-to-speech.
        reader.settings.ttsSpeaker = CommonReaderSettings.TTSSpeaker.toJson(
            CommonReaderSettings.TTSSpeaker.Inner(InnerTTSEngineType.GOOGLE, "Google"))
        // The read-aloud panel's play button.
        reader.startTtsPlaying()
        val service = checkNotNull(ReaderSide.await { TtsServiceConnection.service }) { "media service not bound" }
        // Binding starts the service; the system hands it the start command.
        val started = checkNotNull(shadowOf(ReaderSide.app).nextStartedService)
        service.onStartCommand(started, 0, 1)
        ReaderSide.idle(100)

        val notification = shadowOf(service).lastForegroundNotification
        assertNotNull("no media notification", notification)
        assertEquals("Three Chapters", notification!!.extras.getString(Notification.EXTRA_TITLE))

        reader.stopTts()
        ReaderSide.idle(100)
        assertFalse(TtsServiceConnection.isBound)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /**
     * A paginated EPUB whose read-aloud panel's play button was pressed with the system's voice chosen,
     * and its media service, bound, handed the start command.
     */
    private fun readingAloud(name: String): Pair<EPubReaderActivity, TTSMediaPlayerService> {
        System.setProperty("robolectric.bindRealServices", "true")
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root, name)) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)
        reader.settings.ttsSpeaker = CommonReaderSettings.TTSSpeaker.toJson(
            CommonReaderSettings.TTSSpeaker.Inner(InnerTTSEngineType.GOOGLE, "Google"))
        reader.startTtsPlaying()
        val service = checkNotNull(ReaderSide.await { TtsServiceConnection.service })
        service.onStartCommand(shadowOf(ReaderSide.app).nextStartedService, 0, 1)
        return reader to service
    }

    @Test
    fun thePagesSentencesAreSpokenAndTheMediaNotificationPausesResumesAndSkips() {
        val (reader, service) = readingAloud("spoken")

        // The page hands over its sentences through the displayed web view's interface.
        val page = shadowOf(reader.webView.webView).getJavascriptInterface("android") as EPubReaderActivity
        page.onUtteranceFound("10,10,100,20", 0, 16, "Text of chapter 1.", false, false)
        page.onUtteranceFound("10,40,100,20", 16, 30, "Second sentence.", false, false)
        page.onUtteranceFound("10,70,100,20", 30, 44, "Third sentence.", false, false)
        val tts = shadowOf(checkNotNull(ReaderSide.await { com.jalvinor.books.viewer.reader.tts.GoogleTTSEngine.textToSpeech }))
        // The engine speaks them one after another; after the last the page turns for the next page's.
        assertEquals(listOf("Text of chapter 1.", "Second sentence.", "Third sentence."),
            ReaderSide.await { tts.spokenTextList.takeIf { it.size == 3 } })
        assertEquals(1, ReaderSide.await { reader.pageController.getCurrentPage().takeIf { it == 1 } })

        // The notification's buttons send the service its own actions.
        fun press(action: String) {
            service.onStartCommand(Intent(ReaderSide.app, service.javaClass).setAction("com.jalvinor.books.viewer.action.$action"), 0, 2)
            ReaderSide.idle(300)
        }
        press("ACTION_TTS_MEDIA_PAUSE")
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.mediaSession!!.controller.playbackState.state)
        press("ACTION_TTS_MEDIA_RESUME")
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.mediaSession!!.controller.playbackState.state)
        // Next stops the sentence and reads on: past this page's last sentence, on the next page.
        press("ACTION_TTS_MEDIA_NEXT")
        assertTrue(tts.isStopped)
        assertEquals(2, ReaderSide.await { reader.pageController.getCurrentPage().takeIf { it == 2 } })
        // Paused from the read-aloud panel, the notification's middle button turns to resume, and back.
        fun middleAction() = shadowOf(shadowOf(ReaderSide.app.getSystemService(android.app.NotificationManager::class.java))
            .getNotification(2).actions[1].actionIntent).savedIntent.action
        reader.pauseTts()
        ReaderSide.idle(100)
        assertEquals("com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_RESUME", middleAction())
        reader.resumeTts()
        ReaderSide.idle(100)
        assertEquals("com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PAUSE", middleAction())
        // Read-aloud stopped by the media service (its stop task; Robolectric's media session does not
        // hand the notification's stop to the session callback) ends the reader's, and its panel goes.
        assertEquals(android.view.View.VISIBLE, reader.ttsControlPanel!!.visibility)
        service.pendingRunnable.run()
        ReaderSide.idle(100)
        assertFalse(reader.isTtsMode)
        assertEquals(android.view.View.GONE, reader.ttsControlPanel!!.visibility)
        assertFalse(TtsServiceConnection.isBound)
    }

    @Test
    fun aHeadsetPlayPausePressWhileReadingAloudPausesIt() {
        val (reader, service) = readingAloud("headset")
        val page = shadowOf(reader.webView.webView).getJavascriptInterface("android") as EPubReaderActivity
        page.onUtteranceFound("10,10,100,20", 0, 16, "Text of chapter 1.", false, false)
        val tts = shadowOf(checkNotNull(ReaderSide.await { com.jalvinor.books.viewer.reader.tts.GoogleTTSEngine.textToSpeech }))
        // The engine outlives a reader, so it may still hold an earlier reader's last sentence.
        assertEquals("Text of chapter 1.", ReaderSide.await { tts.lastSpokenText.takeIf { it == "Text of chapter 1." } })
        assertFalse(tts.isStopped)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.mediaSession!!.controller.playbackState.state)

        // The system hands the headset's play/pause key-down to the service's media session through the
        // session's callback binder (Robolectric's media controller does not forward a media button).
        val press = Intent(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        val session = service.mediaSession!!.mediaSession as android.media.session.MediaSession
        ReflectionHelpers.getField<ISessionCallback>(session, "mCbStub")
            .onMediaButton("com.android.bluetooth", 0, 1002, press, 0, null)
        // One press is told from a double tap once the double-tap time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        ReaderSide.idle(300)

        // Read-aloud pauses: the speech stops and the media notification turns to resume.
        assertTrue(tts.isStopped)
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.mediaSession!!.controller.playbackState.state)
        assertEquals("com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_RESUME",
            shadowOf(shadowOf(ReaderSide.app.getSystemService(android.app.NotificationManager::class.java))
                .getNotification(2).actions[1].actionIntent).savedIntent.action)
        reader.stopTts()
        ReaderSide.idle(100)
    }

    @Test
    fun theListeningTimerPanelOfATimerWhoseEndHasPassedOffersThePickersAgain() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root, "timer")) as EPubReaderActivity
        // The panel is opened with the end time of a timer that has run out.
        val ended = android.os.SystemClock.elapsedRealtime() - 50
        assertTrue(ended > 0)
        val panel = app.reader.ui.BookmarkDialogCallback(reader, ended)

        fun shown(id: Int) = panel.findViewById<android.view.View>(id).visibility == android.view.View.VISIBLE
        assertTrue(shown(com.jalvinor.books.viewer.R.id.reader_bookmark_setting_picker_container))
        assertTrue(shown(com.jalvinor.books.viewer.R.id.reader_bookmark_setting_start_button))
        assertFalse(shown(com.jalvinor.books.viewer.R.id.reader_bookmark_setting_remain_time_container))
        assertFalse(shown(com.jalvinor.books.viewer.R.id.reader_bookmark_setting_finish_button))
    }
}
