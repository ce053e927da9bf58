/*
 * Tests IntPreference and ObjectPreference through a small PreferenceStore backed by a Robolectric
 * SharedPreferences file. Each change to the int setting reports the new and the old value to a
 * callback, and the object setting is stored as JSON under its key.
 */
package app.preference.delegate

import android.content.Context
import android.content.SharedPreferences
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class PreferenceDelegatesTest {

    /**
     * Every field has a default, so Position() is the fallback value checked when the stored JSON
     * cannot be read.
     */
    data class Position(val page: Int = 0, val title: String = "")

    private class Settings(changes: MutableList<Pair<Int, Int>>) : PreferenceStore() {
        override val preferences: SharedPreferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("delegates", Context.MODE_PRIVATE)

        /**
         * The callback gets (new, old); the test collects these pairs into changes.
         */
        var fontSize by IntPreference(this, "font_size", 12) { new, old -> changes.add(new to old) }
        var position by ObjectPreference(this, "position", Position::class.java, Position())
    }

    @Test
    fun intSettingStartsAtItsDefaultAndReportsNewAndOldValueOnChange() {
        val changes = mutableListOf<Pair<Int, Int>>()
        val settings = Settings(changes)
        assertEquals(12, settings.fontSize)

        settings.fontSize = 16
        settings.fontSize = 20

        assertEquals(20, settings.fontSize)
        // Setting 16 reports 16 with the default 12, and setting 20 then reports 20 with 16.
        assertEquals(listOf(16 to 12, 20 to 16), changes)
    }

    @Test
    fun objectSettingIsStoredAsJsonAndFallsBackToDefaultWhenUnreadable() {
        val settings = Settings(mutableListOf())
        settings.position = Position(42, "Chapter 3")
        // A second Settings reads the same preference file, so the value comes from storage and
        // not from a cached field.
        assertEquals(Position(42, "Chapter 3"), Settings(mutableListOf()).position)

        // Writes broken JSON under the key the object delegate uses.
        settings.preferences.edit().putString("position", "{not json").commit()
        assertEquals(Position(), settings.position)
    }
}
