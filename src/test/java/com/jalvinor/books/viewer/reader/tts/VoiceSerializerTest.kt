/*
 * Checks the Gson adapter for Android's Voice. A voice written and read back keeps its name,
 * quality, latency, network flag and features. JSON holding only a name reads as a Korea-locale
 * voice with quality 0, no network need and no features.
 */
package com.jalvinor.books.viewer.reader.tts

import android.speech.tts.Voice
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class VoiceSerializerTest {
    /**
     * Only Voice goes through the custom serializer; every other type uses Gson's defaults.
     */
    private val gson = GsonBuilder().registerTypeAdapter(Voice::class.java, VoiceSerializer()).create()

    @Test
    fun aSystemVoiceSurvivesTheSettingsJson() {
        // Network required set to true and a one-feature set differ from the defaults, so a
        // dropped field would show in the checks below.
        val voice = Voice("ko-kr-x-ism-local", Locale.KOREA, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, true, setOf("male"))
        val read = gson.fromJson(gson.toJson(voice), Voice::class.java)
        assertEquals(voice.name, read.name)
        assertEquals(Voice.QUALITY_HIGH, read.quality)
        assertEquals(Voice.LATENCY_LOW, read.latency)
        assertTrue(read.isNetworkConnectionRequired)
        assertEquals(setOf("male"), read.features)
    }

    @Test
    fun missingFieldsGiveAKoreanVoiceWithDefaults() {
        // Locale, quality, network flag and features are all missing here, so each must be filled
        // with its default.
        val read = gson.fromJson("""{"name":"v"}""", Voice::class.java)
        assertEquals(Locale.KOREA, read.locale)
        assertEquals(0, read.quality)
        assertFalse(read.isNetworkConnectionRequired)
        assertTrue(read.features.isEmpty())
    }
}
