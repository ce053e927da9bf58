/*
 * Reuses the page-based column-width setting as the comic content-width control, giving it its own
 * icon, title and stepper callbacks through DispatchWrapper. updateStepperState reads
 * settings.webtoonWidthLevel, enables the stepper buttons to match it and shows the number in the
 * margin text view.
 */
package com.jalvinor.books.viewer.reader.pagebased.comic.webtoon

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.callbacks.DispatchWrapper
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.pagebased.PageBasedTypoSettingsPanel
import com.jalvinor.books.viewer.reader.view.ReaderSettingStepperView
import app.reader.ui.StepperCallbacks

class WebtoonTypoSettingsPanel(
    context: Context,
    attrs: AttributeSet?
) : PageBasedTypoSettingsPanel(context, attrs) {

    override fun isColumnWidthSettingEnabled(): Boolean = true

    override val columnWidthSettingIconResId: Int = R.drawable.ic_comic_s

    override val columnWidthSettingTitle: String = "콘텐츠 너비"

    override val columnWidthStepperClickListener: StepperCallbacks = DispatchWrapper(this, 3)

    @SuppressLint("SetTextI18n")
    override fun updateStepperState() {
        val level = settings.webtoonWidthLevel

        val minButton = findViewById<ReaderSettingStepperView>(R.id.margin_stepper)
        // Minus is disabled at level 1 and plus at level 6; any level between them enables both,
        // so the user can only step within 1 to 6.
        minButton.minusStepperEnabled = level != 1
        minButton.plusStepperEnabled = level != 6
        findViewById<TextView>(R.id.margin_text).text = "$level"
    }
}
