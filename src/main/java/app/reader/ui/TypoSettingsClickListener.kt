/*
 * Handles clicks in the typography panel, with mode picking the action: 0 opens a font popup, 1
 * opens an alignment popup, and any other mode applies the color theme of the clicked button. Each
 * popup gets a FontPopupCallback with the other mode number and a lambda that draws one item into
 * its label.
 */
package app.reader.ui

import android.view.View
import android.widget.TextView
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.FontManager
import com.jalvinor.books.viewer.reader.ThemeChangedEvent
import com.jalvinor.books.viewer.reader.view.ReaderSettingPanel
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel

class TypoSettingsClickListener(private val settingsView: TypoSettingsPanel, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View) = when(mode) {
        0 -> settingsView.showPopup(
            settingsView.findViewById(R.id.typo_settings_view_font_button),
            settingsView.fontNames,
            true,
            FontPopupCallback(settingsView, 1),
            { name: Any?, label: Any? ->
                // Shows a font name in its own typeface, each loaded once into the panel's cache.
                val fontName = name as String
                val textView = label as TextView
                textView.text = ReaderSettingPanel.fontDisplayName(fontName)
                // getOrPut keeps one loaded typeface per font name, so rebinding rows does not
                // load a font again.
                textView.typeface = settingsView.typefaceCache.getOrPut(fontName) { FontManager.loadTypeface(fontName) }
            }
        )
        1 -> settingsView.showPopup(
            settingsView.findViewById<View>(R.id.bookmark_setting_pop_up),
            ReaderSettingPanel.ALIGNMENT_TYPES,
            false,
            FontPopupCallback(settingsView, 0),
            { alignment: Any?, label: Any? ->
                (label as TextView).text = when (alignment as Int) {
                    // Only alignment indices 0 to 2 have a label; any other value throws.
                    0 -> "원본"
                    1 -> "왼쪽 정렬"
                    2 -> "양쪽 정렬"
                    else -> throw IllegalArgumentException()
                }
            }
        )
        else -> {
            val id = view.id
            // The theme index comes from the clicked view's id, so in this mode the view must be a
            // theme button.
            settingsView.colorTheme = TypoSettingsPanel.toColorThemeIndex(id)
            settingsView.updateColorThemeButtons()

            RxBus.send(ThemeChangedEvent())
            // The analytics event reads the theme from the panel's settings after the change.
            RxBus.emit(AnalyticsEvents.LogEvent.ReaderEventFactory.changeViewerTheme(settingsView.settings.colorTheme))
        }
    }
}
