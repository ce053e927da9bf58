package com.jalvinor.books.viewer.reader

import android.widget.Spinner
import app.reader.ui.ReaderSettingsPanel
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.activity.ReaderSettingsActivity
import com.jalvinor.books.viewer.reader.bom.BomReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReaderSettingsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aPagingEffectPickedInTheReaderSettingsIsStoredAndReachesTheOpenReader() {
        val text = File(folder.root, "story.txt").apply { writeText((1..200).joinToString("\n") { "Line $it." }) }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        ReaderSide.await { reader.isBookControlInitialized.takeIf { it } }

        reader.findViewById<android.view.View>(R.id.toolbar_reader_menu_settings).performClick()
        val intent = shadowOf(reader).nextStartedActivity
        assertEquals(ReaderSettingsActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ReaderSettingsActivity::class.java, intent).setup().get()
        val effects = (screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ReaderSettingsPanel).pagingEffects
        val picked = effects.indexOfFirst { it != reader.settings.pagingEffect }
        screen.findViewById<Spinner>(R.id.reader_settings_paging_effect_spinner).setSelection(picked)
        ReaderSide.idle(100)
        screen.onBackPressedDispatcher.onBackPressed()
        ReaderSide.idle()

        assertEquals(effects[picked], reader.settings.pagingEffect)
        assertEquals(effects[picked], BookReaderSettings.loadFrom(reader.settings.fileToSave)!!.pagingEffect)
    }
}
