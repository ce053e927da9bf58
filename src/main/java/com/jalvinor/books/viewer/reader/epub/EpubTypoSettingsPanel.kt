package com.jalvinor.books.viewer.reader.epub

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.viewModel.StepperClickListener
import com.jalvinor.books.viewer.reader.view.ReaderSettingStepperView
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel
import listeners.NoteChangeListener

class EpubTypoSettingsPanel(context: Context, attrs: AttributeSet?) : TypoSettingsPanel(context, attrs) {
    val lineHeightEnabled  = true
    val paragraphSpacingEnabled = true
    val columnWidthEnabled = true

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun refreshLineHeight() {
        with (findViewById<ReaderSettingStepperView>(R.id.line_height)) {
            // Both steppers accept levels 1 to 6; the minus and plus buttons are disabled at the
            // two ends.
            setMinusStepperEnabled(settings.lineHeightLevel != 1)
            setPlusStepperEnabled(settings.lineHeightLevel != 6)
        }
        // When the original value is used, the numeric stepper is hidden and only the
        // default-minus control is shown; the two swap places otherwise.
        findViewById<View>(R.id.line_height_default_minus).visibility = if (settings.isEpubUsingOriginalLineHeight) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.line_height).visibility = if (settings.isEpubUsingOriginalLineHeight) View.INVISIBLE else View.VISIBLE
        findViewById<View>(R.id.line_height_default).isEnabled = !settings.isEpubUsingOriginalLineHeight
        findViewById<TextView>(R.id.line_height_default_text_view).text =
            if (settings.isEpubUsingOriginalLineHeight) "원본" else settings.lineHeightLevel.toString()
    }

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
            // The line-height stepper uses NoteChangeListener with 29, while paragraph spacing
            // uses StepperClickListener with 3.
            setOnStepperClickListener(
                NoteChangeListener(
                    this@EpubTypoSettingsPanel,
                    29
                )
            )
        }
        // SettingClickListener codes 0 and 1 serve the line-height default controls, and 2 and 3
        // serve the paragraph-spacing ones.
        findViewById<View>(R.id.line_height_default).setOnClickListener(SettingClickListener(this, 0))
        findViewById<View>(R.id.line_height_default_minus).setOnClickListener(SettingClickListener(this, 1))

        with (findViewById<ReaderSettingStepperView>(R.id.paragraph_spacing)) {
           setOnStepperClickListener(
               StepperClickListener(this@EpubTypoSettingsPanel, 3)
           )
        }
        findViewById<View>(R.id.paragraph_spacing_default).setOnClickListener(SettingClickListener(this, 2))
        findViewById<View>(R.id.paragraph_spacing_default_minus).setOnClickListener(SettingClickListener(this, 3))

        findViewById<View>(R.id.btn_alignment).setOnClickListener(showAlignmentPopupListener)
    }

    override fun getAvailableTypoSettingCount(): Int {
        var count = super.getAvailableTypoSettingCount()

        // Each enabled optional setting adds one to the parent's count; the three flags are always
        // true here, so only alignment can vary.
        listOf(lineHeightEnabled, paragraphSpacingEnabled, columnWidthEnabled, isAlignmentEnabled())
            .filter { it }
            .forEach { _ -> count++ }

        return count
    }
}
