/*
 * Keeps the AI text-to-speech settings in the app's shared preferences: download flags, license
 * data, intro popup and tooltip state, and the speaker version. Each one is read and written
 * through a delegate given a key and a default.
 */
package com.jalvinor.books.viewer.main

import android.content.SharedPreferences
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.tts.AITTSVersionChecker
import app.preference.delegate.BooleanPreference
import app.preference.delegate.IntPreference
import app.preference.delegate.LongPreference
import preference.StringPreference
import settings.PreferenceWrapper

object AiTtsPreferences : PreferenceWrapper() {
    /**
     * Fetched once, when the object is first used; the getter below hands out this same instance.
     */
    private val sharedPreferences: SharedPreferences = ViewerUtils.getPreferences()

    override val preferences: SharedPreferences get() = sharedPreferences

    var isAiSpeakerDownloaded: Boolean by BooleanPreference(this, "is_ai_speaker_downloaded", false)
    var isAiSpeakerDownloadedEvenOnce: Boolean by BooleanPreference(this, "is_ai_speaker_downloaded_even_once", false)

    var aiTtsLicenseHash: String by StringPreference(this, "ai_tts_license_hash", "")
    /**
     * The default is the current time each time no value has been stored yet.
     */
    var aiTtsLicenseExpireDate: Long by LongPreference(this, "ai_tts_license_expire_date", System.currentTimeMillis())
    var aiTtsLicenseFileSuffix: String by StringPreference(this, "ai_tts_license_file_suffix", "")

    /**
     * Starts at -1 until a date is stored.
     */
    var aiTtsLastShownDateIntroPopup: Long by LongPreference(this, "ai_tts_last_shown_date_intro_popup", -1L)
    var aiTtsIntroPopupShownCount: Int by IntPreference(this, "ai_tts_intro_popup_shown_count", 0)

    var shouldShowAiSpeakerIntroTooltip by BooleanPreference(this, "should_show_ai_speaker_intro_tooltip", true)

    /**
     * The default version is computed once, when the object is initialized, from the library
     * version.
     */
    var aiTtsSpeakerVersion: String by StringPreference(this, "ai_tts_speaker_version", AITTSVersionChecker.getLibraryVersion().toString())
}
