/*
 * A page-based typography panel whose only change is turning on the PDF-specific setting.
 */
package com.jalvinor.books.viewer.reader.pagebased.pdf

import android.content.Context
import android.util.AttributeSet
import com.jalvinor.books.viewer.reader.pagebased.PageBasedTypoSettingsPanel

class PdfTypoSettingsPanel(
    context: Context,
    attrs: AttributeSet?
) : PageBasedTypoSettingsPanel(context, attrs) {
    override fun isPdfSettingEnabled() = true
}
