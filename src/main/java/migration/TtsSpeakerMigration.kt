/*
 * Rewrites the saved TTS speaker setting as Gson JSON of a Power value and marks the migration as
 * done.
 */
package migration

import androidx.core.content.edit
import com.google.gson.Gson
import com.jalvinor.books.viewer.main.activity.SplashActivity
import com.jalvinor.books.viewer.reader.CommonReaderSettings.TTSSpeaker.Power
import com.jalvinor.books.viewer.reader.ReaderSettingsHolder
import com.jalvinor.books.viewer.reader.ToastHelper

/**
 * 저장된 TTS 스피커 값을 Power 형식의 JSON으로 교체한다.
 *
 * 1) "Soojin"이 저장된 경우: Power(4, "수진")
 * 2) 그 외의 경우: Power(1, "민준")
 */
internal class TtsSpeakerMigration(
    activity: SplashActivity,
) : MigrationTask(activity) {
    override fun getPreferenceKey() = "tts_speaker_migrated"

    override fun doInBackground(vararg params: Any?): Any {
        val prefs = ToastHelper.getPreferences(activity)
        ReaderSettingsHolder.settings.run {
            // Only the exact, case-sensitive string "Soojin" takes the first branch; any other
            // stored value, including one already in JSON form, goes to the second.
            if (ttsSpeaker == "Soojin") {
                ttsSpeaker = Gson().toJson(Power(4, "수진"))
            } else {
                ttsSpeaker = Gson().toJson(Power(1, "민준"))
            }
        }
        // The flag is stored whichever branch ran.
        prefs.edit { putBoolean(getPreferenceKey(), true) }
        return true
    }
}
