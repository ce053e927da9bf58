/*
 * Adds line height, paragraph spacing and alignment controls to the shared typography panel. Each
 * stepper or default button writes one field of settings and redraws its own row through
 * refreshLineHeight or refreshParagraphSpacing. It then sends a TYPOGRAPHY change notice through
 * SettingsChangeNotifier. The controls respond only once bindListeners has run, and bindListeners
 * calls the base version first.
 */
package com.jalvinor.books.viewer.reader.epub

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.jalvinor.books.viewer.R
import app.reader.ui.SettingsChangeNotifier
import app.reader.ui.SettingsScope
import app.reader.ui.StepperCallbacks
import com.jalvinor.books.viewer.reader.view.ReaderSettingStepperView
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel

class EpubTypoSettingsPanel(context: Context, attrs: AttributeSet?) : TypoSettingsPanel(context, attrs) {
    /**
     * All three flags are fixed at true; they are reported by the is*Enabled overrides and counted
     * in getAvailableTypoSettingCount.
     */
    val lineHeightEnabled  = true
    val paragraphSpacingEnabled = true
    val columnWidthEnabled = true

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The stepper buttons disable at levels 1 and 6, the same bounds LevelStepper enforces. When
     * the book's line height is used, the stepper is made INVISIBLE, so it keeps its space while
     * the other control shows, and the label reads "원본" instead of the level.
     */
    override fun refreshLineHeight() {
        with (findViewById<ReaderSettingStepperView>(R.id.line_height)) {
            setMinusStepperEnabled(settings.lineHeightLevel != 1)
            setPlusStepperEnabled(settings.lineHeightLevel != 6)
        }
        findViewById<View>(R.id.line_height_default_minus).visibility = if (settings.isEpubUsingOriginalLineHeight) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.line_height).visibility = if (settings.isEpubUsingOriginalLineHeight) View.INVISIBLE else View.VISIBLE
        findViewById<View>(R.id.line_height_default).isEnabled = !settings.isEpubUsingOriginalLineHeight
        findViewById<TextView>(R.id.line_height_default_text_view).text =
            if (settings.isEpubUsingOriginalLineHeight) "원본" else settings.lineHeightLevel.toString()
    }

    /**
     * Mirrors refreshLineHeight for paragraph spacing, with the same 1 to 6 range.
     */
    override fun refreshParagraphSpacing() {
        with (findViewById<ReaderSettingStepperView>(R.id.paragraph_spacing)) {
            val paragraphSpacingLevel = settings.paragraphSpacingLevel
            setMinusStepperEnabled(paragraphSpacingLevel != 1)
            setPlusStepperEnabled(paragraphSpacingLevel != 6)
        }
        findViewById<View>(R.id.paragraph_spacing_default_minus).visibility = if (settings.isEpubUsingOriginalParagraphSpacing) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.paragraph_spacing).visibility = if (settings.isEpubUsingOriginalParagraphSpacing) View.INVISIBLE else View.VISIBLE
        findViewById<View>(R.id.paragraph_spacing_default).isEnabled = !settings.isEpubUsingOriginalParagraphSpacing
        findViewById<TextView>(R.id.paragraph_spacing_default_text).text =
            if (settings.isEpubUsingOriginalParagraphSpacing) "원본" else settings.paragraphSpacingLevel.toString()
    }

    override fun isLineHeightEnabled(): Boolean {
        return lineHeightEnabled
    }

    override fun isParagraphSpacingEnabled(): Boolean {
        return paragraphSpacingEnabled
    }

    override fun isColumnWidthEnabled(): Boolean {
        return columnWidthEnabled
    }

    override fun bindListeners() {
        super.bindListeners()

        with (findViewById<ReaderSettingStepperView>(R.id.line_height)) {
            // true selects line height; the false below selects paragraph spacing.
            setOnStepperClickListener(LevelStepper(true))
        }
        // The default controls switch between the book's own value and the chosen level.
        findViewById<View>(R.id.line_height_default).setOnClickListener { useOriginal(true, true) }
        // "_default" turns the book's own value on and "_default_minus" turns it off; the stored
        // level is untouched either way.
        findViewById<View>(R.id.line_height_default_minus).setOnClickListener { useOriginal(true, false) }

        with (findViewById<ReaderSettingStepperView>(R.id.paragraph_spacing)) {
           setOnStepperClickListener(LevelStepper(false))
        }
        findViewById<View>(R.id.paragraph_spacing_default).setOnClickListener { useOriginal(false, true) }
        findViewById<View>(R.id.paragraph_spacing_default_minus).setOnClickListener { useOriginal(false, false) }

        // showAlignmentPopupListener comes from the base panel.
        findViewById<View>(R.id.btn_alignment).setOnClickListener(showAlignmentPopupListener)
    }

    /**
     * Adds one for each enabled flag on top of the base count. Example: a base of 3 with alignment
     * enabled gives 3 + 4 = 7, or 6 without alignment.
     */
    override fun getAvailableTypoSettingCount(): Int {
        var count = super.getAvailableTypoSettingCount()

        listOf(lineHeightEnabled, paragraphSpacingEnabled, columnWidthEnabled, isAlignmentEnabled())
            .filter { it }
            .forEach { _ -> count++ }

        return count
    }

    /**
     * The line height (or paragraph spacing) stepper: its "+" raises the level and its "-" lowers
     * it, within 1..6; at a bound nothing changes.
     */
    private inner class LevelStepper(private val lineHeight: Boolean) : StepperCallbacks {
        override fun increase() = step(1)

        override fun decrease() = step(-1)

        private fun step(delta: Int) {
            // Example: at level 6, increase computes 7, which is out of range, so step returns
            // without saving, refreshing or notifying.
            val level = (if (lineHeight) settings.lineHeightLevel else settings.paragraphSpacingLevel) + delta
            if (level < 1 || level > 6) return
            if (lineHeight) settings.lineHeightLevel = level else settings.paragraphSpacingLevel = level
            refreshAndNotify(lineHeight)
        }
    }

    /** Switches the line height (or paragraph spacing) between the book's own and the chosen level. */
    private fun useOriginal(lineHeight: Boolean, original: Boolean) {
        // Only the use-original flag changes, so turning it off brings back the last chosen level.
        if (lineHeight) settings.isEpubUsingOriginalLineHeight = original else settings.isEpubUsingOriginalParagraphSpacing = original
        refreshAndNotify(lineHeight)
    }

    private fun refreshAndNotify(lineHeight: Boolean) {
        // The row is redrawn before listeners are notified.
        if (lineHeight) refreshLineHeight() else refreshParagraphSpacing()
        SettingsChangeNotifier.notifyChanged(SettingsScope.TYPOGRAPHY, 0)
    }
}
