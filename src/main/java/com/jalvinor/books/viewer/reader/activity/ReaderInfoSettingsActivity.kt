/*
 * Lets the user choose what info appears on the left and right of the reader, with one radio group
 * per side. Each group stores an InfoDisplayType in the common reader settings. The companion maps
 * between InfoDisplayType and radio button ids in both directions. selectCurrentInfoTypes uses
 * toResourceId to check the stored choice, and the group listeners use fromResourceId to turn a
 * checked id back into a type. finish posts ReaderSettingsChangedEvent, so the change is announced
 * when the screen closes rather than on each tap.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.IdRes
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.setActionBarTitleOnly
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.main.activity.RidiActivity.AffinityTag
import com.jalvinor.books.viewer.main.applyTheme
import com.jalvinor.books.viewer.main.getThemeStyleRes
import com.jalvinor.books.viewer.reader.CommonReaderSettings.InfoDisplayType
import com.jalvinor.books.viewer.reader.ReaderSettings
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent
import com.jalvinor.books.viewer.reader.bindView
import com.jalvinor.books.viewer.reader.findChildById

class ReaderInfoSettingsActivity : BaseActivity() {
    override val affinityTag: AffinityTag = AffinityTag.READER
    val readerSettings by lazy { com.jalvinor.books.viewer.reader.ReaderSettings.commonSettings }
    private val leftInfoGroup by bindView<View>(R.id.left_info_group)
    private val rightInfoGroup by bindView<View>(R.id.right_info_group)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(getThemeStyleRes())
        setContentViewWithInsets(R.layout.activity_reader_info_settings)
        setActionBarTitleOnly(resources.getString(R.string.reader_info_sub_settings))

        (leftInfoGroup as RadioGroup).setOnCheckedChangeListener { _, checkedId ->
            readerSettings.leftInfoDisplayType = fromResourceId(checkedId)
        }
        (rightInfoGroup as RadioGroup).setOnCheckedChangeListener { _, checkedId ->
            readerSettings.rightInfoDisplayType = fromResourceId(checkedId)
        }
        // Runs after the listeners are attached, so checking the stored buttons fires them and
        // writes the same values back into the settings.
        selectCurrentInfoTypes()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyTheme(newConfig.uiMode) {
            setTheme(getThemeStyleRes())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The home button goes through finish, so the settings-changed event is posted before the
     * activity closes.
     */
    override fun finish() {
        RxBus.post(ReaderSettingsChangedEvent())
        super.finish()
    }

    companion object {
        /**
         * This when is an exhaustive expression over InfoDisplayType, so adding a type without a
         * branch fails to compile.
         */
        @IdRes
        fun toResourceId(type: InfoDisplayType): Int {
            return when (type) {
                InfoDisplayType.TOC_LABEL -> R.id.left_info_title_section_first_depth_setting_button
                InfoDisplayType.PAGE_NUMBER -> R.id.left_info_page_setting_button
                InfoDisplayType.READING_PROGRESS -> R.id.left_info_progress_setting_button
                InfoDisplayType.CLOCK -> R.id.left_info_time_setting_button
                InfoDisplayType.NONE -> R.id.left_info_none
            }
        }

        /**
         * Reverses toResourceId. Any id outside the five mapped buttons throws
         * IllegalArgumentException, including -1, which RadioGroup reports when its check is
         * cleared.
         */
        fun fromResourceId(@IdRes resourceId: Int): InfoDisplayType {
            return when (resourceId) {
                R.id.left_info_title_section_first_depth_setting_button -> InfoDisplayType.TOC_LABEL
                R.id.left_info_page_setting_button -> InfoDisplayType.PAGE_NUMBER
                R.id.left_info_progress_setting_button -> InfoDisplayType.READING_PROGRESS
                R.id.left_info_time_setting_button -> InfoDisplayType.CLOCK
                R.id.left_info_none -> InfoDisplayType.NONE

                else -> throw IllegalArgumentException()
            }
        }
    }

    fun selectCurrentInfoTypes() {
        // Reads the same store (ReaderSettings.commonSettings) that the listeners write to.
        val readerSettingsHolder = ReaderSettings.commonSettings
        // Maps the stored type to a button id and looks that button up inside the group. Checking
        // it makes RadioGroup uncheck the previous choice.
        val leftButtonResourceId = toResourceId(readerSettingsHolder.leftInfoDisplayType)
        val leftRadioButton = findChildById(leftButtonResourceId, leftInfoGroup as RadioGroup) as RadioButton
        leftRadioButton.isChecked = true

        val rightButtonResourceId = toResourceId(readerSettingsHolder.rightInfoDisplayType)
        val rightRadioButton = findChildById(rightButtonResourceId, rightInfoGroup as RadioGroup) as RadioButton
        rightRadioButton.isChecked = true
    }
}
