package app.reader.ui

import android.widget.CompoundButton
import com.jalvinor.books.viewer.R

/**
 * Follows the two double-page switches: the first-page-single option only applies while double
 * pages are on in at least one orientation, so its row is enabled just then.
 */
class DoublePageCheckListener(
    private val landscape: CompoundButton,
    private val portrait: CompoundButton,
    private val panel: ReaderSettingsPanel,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        panel.findViewById<android.view.View>(R.id.reader_settings_page_based_single_page_on_first_container).isEnabled =
            landscape.isChecked || portrait.isChecked
    }
}
