/*
 * Lets the user choose one of three paging touch modes (normal, reverse, next-only) for either the
 * regular setting or the reverse-touch setting; the boolean intent extra "reverse_mode" decides
 * which. onCreate reads the current mode from the shared common reader settings, shows it as
 * selected, and wires each of the three buttons to applyPagingMode. applyPagingMode writes the
 * chosen mode to the setting the extra picked, redraws the selection through updateModeViews, and
 * posts a PagingModeChangedEvent on RxBus so other listeners can react.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.setActionBarTitleOnly
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.main.activity.RidiActivity.AffinityTag
import com.jalvinor.books.viewer.main.applyTheme
import com.jalvinor.books.viewer.main.getThemeStyleRes
import com.jalvinor.books.viewer.reader.CommonReaderSettings.PagingMoveMode
import com.jalvinor.books.viewer.reader.PagingModeChangedEvent
import com.jalvinor.books.viewer.reader.bindView
import com.jalvinor.books.viewer.reader.resolveAttributeResId

class PagingTouchModeSettingActivity : BaseActivity() {
    override val affinityTag: AffinityTag = AffinityTag.READER
    private val readerSettings by lazy { com.jalvinor.books.viewer.reader.ReaderSettings.commonSettings }
    /**
     * Read once, on first access. It is false when the extra is absent, so the screen then edits
     * pagingTouchMode rather than reversePagingTouchMode.
     */
    private val reverseTouchEnabled by lazy { intent.getBooleanExtra("reverse_mode", false) }
    /**
     * Each mode has a clickable button and a separate "selected" label, and updateModeViews shows
     * only one of each pair.
     */
    private val normalModeButton by bindView<View>(R.id.normal_mode_button)
    private val reverseModeButton by bindView<View>(R.id.reverse_mode_button)
    private val nextOnlyModeButton by bindView<View>(R.id.next_only_mode_button)

    /**
     * Sets the theme style again through applyTheme's callback when the system UI mode, such as
     * night mode, changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyTheme(newConfig.uiMode) {
            setTheme(getThemeStyleRes())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before the layout is inflated, so the inflated views resolve the
        // theme's attributes.
        setTheme(getThemeStyleRes())
        setContentViewWithInsets(R.layout.activity_paging_touch_mode)
        setActionBarTitleOnly("좌/우 터치 영역")

        // In reverse-touch mode the tutorial is shown, and each mode's two labels get end-side
        // drawables taken from the reverse-touch theme attributes. Passing 0 for the start, top
        // and bottom slots clears any drawables there.
        if (reverseTouchEnabled) {
            findViewById<View>(R.id.paging_touch_mode_reverse_tutorial).visibility = View.VISIBLE
            (findViewById<View>(R.id.normal_mode_left_top_text) as TextView)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resolveAttributeResId(R.attr.i_sketch_touch_reverse_normal_left, this), 0)
            (findViewById<View>(R.id.normal_mode_right_bottom_text) as TextView)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resolveAttributeResId(R.attr.i_sketch_touch_reverse_normal_right, this), 0)
            (findViewById<View>(R.id.reverse_mode_left_top_text) as TextView)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resolveAttributeResId(R.attr.i_sketch_touch_reverse_reverse_left, this), 0)
            (findViewById<View>(R.id.reverse_mode_right_bottom_text) as TextView)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resolveAttributeResId(R.attr.i_sketch_touch_reverse_reverse_right, this), 0)
            (findViewById<View>(R.id.next_only_mode_left_top_text) as TextView)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resolveAttributeResId(R.attr.i_sketch_touch_reverse_next_left, this), 0)
            (findViewById<View>(R.id.next_only_mode_right_bottom_text) as TextView)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resolveAttributeResId(R.attr.i_sketch_touch_reverse_next_right, this), 0)
        }

        // The initial selection comes from the same setting that applyPagingMode writes, so the
        // marked mode matches what is stored.
        updateModeViews(if (reverseTouchEnabled) readerSettings.reversePagingTouchMode else readerSettings.pagingTouchMode)
        normalModeButton.setOnClickListener {
            applyPagingMode(PagingMoveMode.NORMAL)
        }
        reverseModeButton.setOnClickListener {
            applyPagingMode(PagingMoveMode.REVERSE)
        }
        nextOnlyModeButton.setOnClickListener {
            applyPagingMode(PagingMoveMode.NEXT_ONLY)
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
     * Stores the mode first and then redraws and notifies, so anyone reacting to
     * PagingModeChangedEvent reads the new value.
     */
    fun applyPagingMode(mode: PagingMoveMode) {
        if (reverseTouchEnabled) {
            readerSettings.reversePagingTouchMode = mode
        } else {
            readerSettings.pagingTouchMode = mode
        }
        updateModeViews(mode)
        RxBus.post(PagingModeChangedEvent())
    }

    /**
     * Each mode is checked on its own. The matching mode hides its button and shows its selected
     * label, and the other two do the opposite. For example, REVERSE leaves the normal and
     * next-only buttons visible and shows only reverse_mode_selected_text.
     */
    fun updateModeViews(mode: PagingMoveMode) {
        if (mode == PagingMoveMode.NORMAL) {
            normalModeButton.visibility = View.GONE
            findViewById<View>(R.id.normal_mode_selected_text).visibility = View.VISIBLE
        } else {
            normalModeButton.visibility = View.VISIBLE
            findViewById<View>(R.id.normal_mode_selected_text).visibility = View.GONE
        }
        if (mode == PagingMoveMode.REVERSE) {
            reverseModeButton.visibility = View.GONE
            findViewById<View>(R.id.reverse_mode_selected_text).visibility = View.VISIBLE
        } else {
            reverseModeButton.visibility = View.VISIBLE
            findViewById<View>(R.id.reverse_mode_selected_text).visibility = View.GONE
        }
        if (mode == PagingMoveMode.NEXT_ONLY) {
            nextOnlyModeButton.visibility = View.GONE
            findViewById<View>(R.id.next_only_mode_selected_text).visibility = View.VISIBLE
        } else {
            nextOnlyModeButton.visibility = View.VISIBLE
            findViewById<View>(R.id.next_only_mode_selected_text).visibility = View.GONE
        }
    }
}
