/*
 * Lets the user choose which info the reader shows at the top and at the bottom, using two radio
 * groups bound to the shared CommonReaderSettings. Each checked change is written straight into
 * settings. If both positions would show the same type, the other position is reset to NONE and
 * both groups are re-synced. Listeners are registered before the first sync, so the initial checks
 * pass through them and write the stored values back unchanged. Closing the screen posts
 * ReaderSettingsChangedEvent so listeners can pick up the new settings.
 */
package com.solnovex.ridi.reader.activity

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.RadioButton
import android.widget.RadioGroup
import com.solnovex.ridi.R
import com.solnovex.ridi.common.EventBus
import com.solnovex.ridi.common.helper.bindView
import com.solnovex.ridi.common.helper.findView
import com.solnovex.ridi.common.helper.setupActionBar
import com.solnovex.ridi.reader.CommonReaderSettings
import com.solnovex.ridi.reader.CommonReaderSettings.InfoDisplayType.CLOCK
import com.solnovex.ridi.reader.CommonReaderSettings.InfoDisplayType.NONE
import com.solnovex.ridi.reader.CommonReaderSettings.InfoDisplayType.PAGE_NUMBER
import com.solnovex.ridi.reader.CommonReaderSettings.InfoDisplayType.READING_PROGRESS
import com.solnovex.ridi.reader.CommonReaderSettings.InfoDisplayType.TOC_LABEL
import com.solnovex.ridi.reader.ReaderSettingsChangedEvent

class ReaderInfoSettingsActivity : Activity() {

    /**
     * Its checked button mirrors settings.topInfoDisplayType through syncRadioButtons.
     */
    val topInfoButtonGroup: RadioGroup by bindView(R.id.top_info_button_group)

    val bottomInfoButtonGroup: RadioGroup by bindView(R.id.bottom_info_button_group)
    /**
     * Resolved on first access; the listeners read and write display types through it.
     */
    val settings: CommonReaderSettings by lazy {
        CommonReaderSettings.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reader_info_settings)

        // Listeners must exist before syncing, because the sync's setChecked calls are what fire
        // them.
        setupViews()
        syncRadioButtons()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's home button goes through finish, so it also posts the change event.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Every call to finish posts the event, whether or not any setting changed.
     */
    override fun finish() {
        EventBus.post(ReaderSettingsChangedEvent())

        super.finish()
    }

    private fun setupViews() {
        setupActionBar(resources.getString(R.string.info_display_setting_title))

        topInfoButtonGroup.setOnCheckedChangeListener { group, checkedId ->
            settings.topInfoDisplayType = resolveDisplayType(checkedId)

            // Top and bottom cannot show the same info; clear the other one
            if (settings.topInfoDisplayType == settings.bottomInfoDisplayType) {
                settings.bottomInfoDisplayType = NONE
                // Example: bottom shows CLOCK and the user picks CLOCK on top; top becomes CLOCK,
                // bottom becomes NONE, and this re-sync checks the bottom NONE button so the
                // screen matches the settings.
                syncRadioButtons()
            }
        }

        // Mirror of the top listener, with the roles of the two positions swapped.
        bottomInfoButtonGroup.setOnCheckedChangeListener { group, checkedId ->
            settings.bottomInfoDisplayType = resolveDisplayType(checkedId)

            if (settings.bottomInfoDisplayType == settings.topInfoDisplayType) {
                settings.topInfoDisplayType = NONE
                syncRadioButtons()
            }
        }
    }

    /**
     * Any button id not listed throws IllegalArgumentException, so a new button in either group
     * must be added here and in resolveButtonId.
     */
    private fun resolveDisplayType(checkedId: Int): CommonReaderSettings.InfoDisplayType {
        return when (checkedId) {
            R.id.info_toc_label_button -> TOC_LABEL
            R.id.info_page_number_button -> PAGE_NUMBER
            R.id.info_reading_progress_button -> READING_PROGRESS
            R.id.info_clock_button -> CLOCK
            R.id.info_none_button -> NONE
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * The when has no else, so it must cover every InfoDisplayType constant; a new constant will
     * not compile until it is mapped here.
     */
    private fun resolveButtonId(type: CommonReaderSettings.InfoDisplayType): Int {
        return when (type) {
            TOC_LABEL -> R.id.info_toc_label_button
            PAGE_NUMBER -> R.id.info_page_number_button
            READING_PROGRESS -> R.id.info_reading_progress_button
            CLOCK -> R.id.info_clock_button
            NONE -> R.id.info_none_button
        }
    }

    /**
     * Checks the button for each stored type; the cast requires each mapped id to be a RadioButton
     * inside that group.
     */
    private fun syncRadioButtons() {
        (topInfoButtonGroup.findView(resolveButtonId(CommonReaderSettings.getInstance().topInfoDisplayType)) as RadioButton).isChecked = true
        (bottomInfoButtonGroup.findView(resolveButtonId(CommonReaderSettings.getInstance().bottomInfoDisplayType)) as RadioButton).isChecked = true
    }
}
