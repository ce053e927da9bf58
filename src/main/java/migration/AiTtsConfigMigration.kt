/*
 * Copies eight AI TTS values from AppPreferences.preferences into AiTtsPreferences, deletes those
 * old keys, then records the migration flag under getPreferenceKey(). Every read must run before
 * the removal, because a removed key would read back as its default.
 */
package migration

import android.content.SharedPreferences
import androidx.core.content.edit
import com.jalvinor.books.viewer.main.AiTtsPreferences
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.activity.SplashActivity
import com.jalvinor.books.viewer.reader.ToastHelper
import com.jalvinor.books.viewer.reader.tts.AITTSVersionChecker
import java.util.Date

/**
 * 기존 Preferences에 저장된 AI TTS 설정을 AiTtsPreferences로 옮기고 기존 키를 삭제한다.
 */
internal class AiTtsConfigMigration(
    activity: SplashActivity,
) : MigrationTask(activity) {
    override fun getPreferenceKey() = "ai_tts_configuration_migrated"

    override fun doInBackground(vararg params: Any?): Any {
        // The flag goes into these activity preferences, not into AppPreferences.preferences where
        // the old values are kept.
        val prefs: SharedPreferences = ToastHelper.getPreferences(activity)
        AiTtsPreferences.isAiSpeakerDownloaded = AppPreferences.preferences.getBoolean(
            "is_ai_speaker_downloaded", false
        )

        AiTtsPreferences.isAiSpeakerDownloadedEvenOnce = AppPreferences.preferences.getBoolean(
            "is_ai_speaker_downloaded_even_once", false
        )

        AiTtsPreferences.aiTtsLicenseHash = AppPreferences.preferences.getString(
            "ai_tts_license_hash", ""
        )

        // An absent expire date defaults to the current time at the moment of migration, not to
        // zero.
        AiTtsPreferences.aiTtsLicenseExpireDate = AppPreferences.preferences.getLong(
            "ai_tts_license_expire_date", Date().time
        )

        AiTtsPreferences.aiTtsLicenseFileSuffix = AppPreferences.preferences.getString(
            "ai_tts_license_file_suffix", ""
        )

        // An absent intro popup date reads as -1L, and an absent tooltip flag below reads as true.
        AiTtsPreferences.aiTtsLastShownDateIntroPopup = AppPreferences.preferences.getLong(
            "ai_tts_last_shown_date_intro_popup",
            -1L
        )

        AiTtsPreferences.shouldShowAiSpeakerIntroTooltip = AppPreferences.preferences.getBoolean(
            "should_show_ai_speaker_intro_tooltip", true
        )

        // When no version was stored, the library version reported right now becomes the speaker
        // version.
        AiTtsPreferences.aiTtsSpeakerVersion = AppPreferences.preferences.getString(
            "ai_tts_speaker_version",
            AITTSVersionChecker.getLibraryVersion().toString()
        )

        // commit() writes the removals synchronously, so the old keys are gone before the flag is
        // set below.
        AppPreferences.preferences.edit().apply {
            remove("is_ai_speaker_downloaded")
            remove("is_ai_speaker_downloaded_even_once")
            remove("ai_tts_license_hash")
            remove("ai_tts_license_expire_date")
            remove("ai_tts_license_file_suffix")
            remove("ai_tts_last_shown_date_intro_popup")
            remove("should_show_ai_speaker_intro_tooltip")
            remove("ai_tts_speaker_version")
        }.commit()

        // edit without arguments applies asynchronously; the flag is set even when none of the old
        // keys existed.
        prefs.edit {
            putBoolean(getPreferenceKey(), true)
        }

        return true
    }
}
