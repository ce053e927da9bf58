/*
 * Round-trips each kind of TTS speaker through its settings JSON and checks that the bundled
 * default speaker JSON reads back as Minjun. It also checks the voice library version read from
 * assets and the download URL built on it. Finally, it checks that adding a campaign tag to a link
 * keeps the query parameters already there.
 */
package com.jalvinor.books.viewer.reader.tts

import com.jalvinor.books.viewer.reader.CommonReaderSettings.TTSSpeaker
import com.jalvinor.books.viewer.reader.ReaderUriUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TtsSettingsTest {
    @Test
    fun eachKindOfSpeakerSurvivesTheSettingsJson() {
        val speakers = listOf(
            TTSSpeaker.Power(4, "수진"),
            TTSSpeaker.Inner(InnerTTSEngineType.SAMSUNG, "system"),
            TTSSpeaker.AI(7, "voice", "ko"),
        )
        // engineType is asserted apart from equality, so each speaker read back must also report
        // the same engine.
        for (speaker in speakers) {
            val read = TTSSpeaker.fromJson(TTSSpeaker.toJson(speaker))
            assertEquals(speaker, read)
            assertEquals(speaker.engineType, read.engineType)
        }
        // The bundled engine's default speaker JSON is read as that speaker.
        assertEquals(TTSSpeaker.Minjun, TTSSpeaker.fromJson(PowerTTSManager.powerSpeakerJson))
    }

    @Test
    fun voiceDataIsNamedAfterTheLibraryVersion() {
        // The version in the assets must match the one in the voice archive's file name, here
        // 2.3.3.
        assertEquals("2.3.3", AITTSVersionChecker.loadLibraryVersionFromAssets().toString())
        assert(AITTSDownloadType.SPEAKER.downloadUrl.endsWith("/voices_2.3.3.zip"))
    }

    @Test
    fun campaignTagsKeepWhatTheLinkAlreadyCarries() {
        // The link already carries utm_source, which must survive; only utm_campaign is added.
        val uri = ReaderUriUtils.appendUtmCampaign("https://example.com/p?utm_source=mail", "reader")
        assertEquals("mail", uri.getQueryParameter("utm_source"))
        assertEquals("reader", uri.getQueryParameter("utm_campaign"))
    }
}
