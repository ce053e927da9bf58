/*
 * Extends the shared typography panel for EPUB books with an "original" choice for both font and
 * line height. The original font entry is put first in the font list and labelled "원본", and
 * picking it sets a settings flag instead of a font name. For line height, an overflow popup turns
 * the original value on, a back stepper turns it off, and the plus and minus steppers stay inside
 * the min and max levels. throwUnsupported keeps these controls' visibility, enabled state and
 * label in step with the current settings.
 */
package com.solnovex.ridi.reader.epub

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.solnovex.ridi.R
import com.solnovex.ridi.common.helper.findView
import com.solnovex.ridi.reader.BookReaderSettings
import com.solnovex.ridi.reader.view.ReaderSettingStepperView
import com.solnovex.ridi.reader.view.ReaderViewRefresher
import com.solnovex.ridi.reader.view.StepperClickListener
import com.solnovex.ridi.reader.view.TypoSettingsPanel

class EpubTypoSettingsPanel @JvmOverloads constructor(context: Context,
                            attrs: AttributeSet? = null,
                            defStyleAttr: Int = 0) :
		TypoSettingsPanel(context, attrs, defStyleAttr) {
	private val originalFontAllowed = true
	private val originalLineHeightAllowed = true
	private val originalFontName = "original"
	override val availableTypoSettingCount = super.availableTypoSettingCount + 2

	init {
		// Index 0 makes the original option the first entry in fontNames.
		fontNames.add(0, originalFontName)
	}

	override val isOriginalFontAllowed: Boolean
		get() = originalFontAllowed

	override val isOriginalLineHeightAllowed: Boolean
		get() = originalLineHeightAllowed

	override fun updateFontNameLabel() {
		// While the original font is on, the label shows "원본" in the default typeface instead of
		// the stored fontName.
		if (settings.isEpubUsingOriginalFont) {
			findView<TextView>(R.id.current_font_type).run {
				text = "원본"
				typeface = Typeface.DEFAULT
			}
		}
		else super.updateFontNameLabel()
	}

	override fun throwUnsupported() {
		findView<ReaderSettingStepperView>(R.id.line_height_stepper).run {
			// At either bound the matching button is disabled; at maxLineHeightLevel, for example,
			// only minus stays enabled.
			isMinusStepperEnabled = settings.lineHeightLevel != BookReaderSettings.minLineHeightLevel
			isPlusStepperEnabled = settings.lineHeightLevel != BookReaderSettings.maxLineHeightLevel
		}

		findView<View>(R.id.line_height_back_stepper).run {
			// The back stepper and the regular stepper swap places, so exactly one is visible for
			// either flag value, and INVISIBLE keeps each one's layout space.
			visibility = if (settings.isEpubUsingOriginalLineHeight) View.VISIBLE else View.INVISIBLE
		}

		findView<View>(R.id.line_height_stepper).run {
			visibility = if (settings.isEpubUsingOriginalLineHeight) View.INVISIBLE else View.VISIBLE
		}

		findView<View>(R.id.line_height_overflow_button).run {
			isEnabled = !settings.isEpubUsingOriginalLineHeight
		}

		findView<TextView>(R.id.line_height_level_text).run {
			text = if (settings.isEpubUsingOriginalLineHeight) "원본" else settings.lineHeightLevel.toString()
		}
	}

	override fun bindListeners() {
		super.bindListeners()

		findView<ReaderSettingStepperView>(R.id.line_height_stepper).run {
			setOnStepperClickListener(object : StepperClickListener {
				override fun onPlusClick() {
					// The bound is checked again on click, so a click at the limit changes
					// nothing.
					if (settings.lineHeightLevel < BookReaderSettings.maxLineHeightLevel)
						increaseLineHeight()
				}

				override fun onMinusClick() {
					if (settings.lineHeightLevel > BookReaderSettings.minLineHeightLevel)
						decreaseLineHeight()
				}
			})
		}

		findView<View>(R.id.line_height_overflow_button).setOnClickListener {
			// The popup has a single entry, and choosing it turns original line height on.
			showPopupList(
					findView<View>(R.id.line_height_setting_container),
					arrayOf("원본으로 보기"),
					true,
					{ setUseOriginalLineHeight(true) },
					null)
		}

		findView<View>(R.id.line_height_back_stepper).setOnClickListener {
			setUseOriginalLineHeight(false)
		}

		findView<View>(R.id.current_alignment_arrow).setOnClickListener(showAlignmentPopupListener)
	}

	override fun getFontDisplayName(fontName: String): String {
		// Only the original entry gets a fixed label, and all other names defer to the base panel.
		return if (fontName == originalFontName) "원본" else super.getFontDisplayName(fontName)
	}

	override fun applyFontName(fontName: String) {
		if (fontName == originalFontName) {
			// Returns early when nothing would change, so the reader is not refreshed for no
			// reason.
			if (settings.isEpubUsingOriginalFont) return
			settings.isEpubUsingOriginalFont = true
		} else {
			// Picking the current font again while the original font is off is a no-op.
			if (!settings.isEpubUsingOriginalFont && settings.fontName == fontName) return
			settings.isEpubUsingOriginalFont = false
			settings.fontName = fontName
		}

		// The label is updated after the settings change because updateFontNameLabel reads
		// isEpubUsingOriginalFont.
		ReaderViewRefresher.refresh(false, true)
		updateFontNameLabel()
	}
}
