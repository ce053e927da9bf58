package com.jalvinor.books.viewer.reader

import android.app.Notification
import android.content.Intent
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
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
}
