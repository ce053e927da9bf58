/*
 * A page-based settings panel that reports the stepper, typography options and column setting as
 * hidden or disabled for the scrolling comic reader.
 */
package com.jalvinor.books.viewer.reader.pagebased.comic.webtoon

import android.content.Context
import android.util.AttributeSet
import com.jalvinor.books.viewer.reader.pagebased.PageBasedReaderSettingsPanel

class WebtoonReaderSettingsPanel(
    context: Context,
    attrs: AttributeSet?
) : PageBasedReaderSettingsPanel(context, attrs) {

    override fun isStepperVisible(): Boolean = false

    override fun isTypoEnabled(): Boolean = false

    override fun isColumnSettingVisible(): Boolean = false
}
