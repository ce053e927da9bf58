/*
 * Handles touches on two typography toggles: on a release inside the view it flips a setting and
 * makes the toggle match it. Mode 0 flips the highlight flag in the shared ReaderSettingsHolder
 * settings, any other mode flips PDF color inversion in the panel's settings, and each then sends
 * its own RxBus event.
 */
package app.reader.ui

import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import app.reader.ui.HighlightToggledEvent
import app.reader.ui.PdfInvertToggledEvent
import com.jalvinor.books.viewer.reader.ReaderSettingsHolder
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel

class TypoToggleListener : View.OnTouchListener {
    private val panel: TypoSettingsPanel

    // 0: highlight, otherwise: PDF color inversion
    private val mode: Int

    constructor(panel: TypoSettingsPanel, mode: Int) {
        this.panel = panel
        this.mode = mode
    }

    /**
     * Returns true for every event, so the view's own touch handling never runs and the toggle
     * changes only here.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && isInsideEnough(v, event)) {
            when (mode) {
                0 -> {
                    val settingsToggle = panel.findViewById<CompoundButton>(R.id.typo_settings_highlight_toggle)
                    settingsToggle.toggle()

                    val settings1 = ReaderSettingsHolder.settings
                    settings1.setHighlightFeatureEnabled(!settings1.isHighlightFeatureEnabled())

                    val target = panel.findViewById<CompoundButton>(R.id.typo_settings_highlight_toggle)
                    val enabled = settings1.isHighlightFeatureEnabled()
                    // Setting isChecked from the stored flag keeps the toggle in step with the
                    // setting, whatever state toggle() left it in.
                    target.isChecked = enabled

                    RxBus.send(HighlightToggledEvent())

                    return true
                }
                else -> {
                    // The touched view itself is toggled here, while the check state is set later
                    // on the PDF inversion toggle found by id.
                    val settingsToggle = v as CompoundButton
                    settingsToggle.toggle()
                    panel.settings.isPdfInvertColorsEnabled = !panel.settings.isPdfInvertColorsEnabled

                    val target = panel.findViewById<CompoundButton>(R.id.typo_settings_view_pdf_invert_toggle)
                    val enabled = panel.settings.isPdfInvertColorsEnabled
                    target.isChecked = enabled

                    RxBus.send(PdfInvertToggledEvent())

                    return true
                }
            }
        }

        return true
    }

    /**
     * Accepts a point in view coordinates from 0 to the measured width and 0 to the measured
     * height, edges included: for a width of 200, x of 200 passes and 201 fails.
     */
    private fun isInsideEnough(view: View, event: MotionEvent): Boolean {
        val halfWidth = view.measuredWidth

        val x: Int = event.x.toInt()
        if (x < 0 || x > halfWidth) {
            return false
        }

        val halfHeight = view.measuredHeight
        val y: Int = event.y.toInt()
        return y >= 0 && y <= halfHeight
    }
}
