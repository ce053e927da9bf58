package com.jalvinor.books.viewer.reader.pagebased

import android.content.Context
import android.util.AttributeSet
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel

/**
 * Typography panel of the page-based readers (comics, webtoons, PDF). Their pages are images, so
 * the font controls are off; the width stepper and the PDF options are turned on by subclasses.
 */
open class PageBasedTypoSettingsPanel(context: Context, attrs: AttributeSet?) : TypoSettingsPanel(context, attrs) {
    override val fontTypeEnabled: Boolean = false
    override val fontSizeEnabled: Boolean = false

    open fun isColumnWidthSettingEnabled(): Boolean = false

    open fun isPdfSettingEnabled(): Boolean = false

    override fun hasMargin(): Boolean = isColumnWidthSettingEnabled()

    override fun hasPdfInvert(): Boolean = isPdfSettingEnabled()

    override fun updateMarginStepper() = updateStepperState()

    /** Shows the state of the width stepper. */
    open fun updateStepperState() = super.updateMarginStepper()
}
