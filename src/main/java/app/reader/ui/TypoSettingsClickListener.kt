package app.reader.ui

import android.view.View
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.ThemeChangedEvent
import com.jalvinor.books.viewer.reader.view.ReaderSettingPanel
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel
import app.storage.SwitchFunction2

class TypoSettingsClickListener(private val settingsView: TypoSettingsPanel, private val mode: Int) :
    View.OnClickListener {
    /**
     * Mode 0 opens the font popup and mode 1 the alignment popup. Any other mode reads the clicked
     * view's id as a color theme.
     */
    override fun onClick(view: View) = when(mode) {
        0 -> settingsView.showPopup(
            settingsView.findViewById(R.id.typo_settings_view_font_button),
            settingsView.fontNames,
            true,
            FontPopupCallback(settingsView, 1),
            SearchLazyFactory(settingsView, 0)
        )
        1 -> settingsView.showPopup(
            settingsView.findViewById<View>(R.id.bookmark_setting_pop_up),
            ReaderSettingPanel.ALIGNMENT_TYPES,
            false,
            FontPopupCallback(settingsView, 0),
            SwitchFunction2(settingsView, 1)
        )
        else -> {
            val id = view.id
            // The view id must map to a theme index. The buttons are refreshed after the theme is
            // set.
            settingsView.colorTheme = TypoSettingsPanel.toColorThemeIndex(id)
            settingsView.updateColorThemeButtons()

            RxBus.send(ThemeChangedEvent())
            // Logs the theme read back from settings after the change.
            RxBus.emit(AnalyticsEvents.LogEvent.ReaderEventFactory.changeViewerTheme(settingsView.settings.colorTheme))
        }
    }
}
