/*
 * Adapts the shared reader settings panel to page-based reading. Brightness gesture and info
 * display are turned off. Keep-scroll-offset and the paging effect are offered only outside scroll
 * mode. bindSettings runs the base binding first, then adjusts which rows show, and
 * setupClickListeners attaches the spinner listener under the same paging-effect check.
 */
package com.jalvinor.books.viewer.reader.pagebased

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Spinner
import androidx.core.view.children
import app.click.DispatchClickListener
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.BookReaderSettings
import app.reader.SettingsSpinnerItemListener
import app.reader.ui.ReaderSettingsPanel

open class PageBasedReaderSettingsPanel(context: Context?, attrs: AttributeSet?) : ReaderSettingsPanel(context!!, attrs) {

    override val availablePagingEffects: List<String> = listOf (
        "\uc2ac\ub77c\uc774\ub4dc \ud6a8\uacfc",
        "\ud6a8\uacfc \uc5c6\uc74c",
    )
    /**
     * Matches availablePagingEffects by position: the label at index i selects the effect value at
     * index i here.
     */
    override val pagingEffects: List<Int> = listOf (
        1,
        0
    )

    /** Rows a panel can leave out: the stepper, the typography and the column settings. */
    open fun isStepperVisible(): Boolean = true

    open fun isTypoEnabled(): Boolean = true

    open fun isColumnSettingVisible(): Boolean = true

    override fun supportsBrightnessGesture(): Boolean {
        return false
    }

    override fun supportsInfoDisplay(): Boolean {
        return false
    }

    override fun supportsKeepScrollOffset(): Boolean {
        return !settings.isPageBasedScrollModeEnabled()
    }

    override fun supportsPagingEffect(): Boolean {
        return super.supportsPagingEffect() && !settings.isPageBasedScrollModeEnabled()
    }

    override fun bindSettings(settings: BookReaderSettings, book: Book) {
        super.bindSettings(settings, book)

        // This runs after super.bindSettings, so in scroll mode it overrides the base panel's row
        // visibility, keeping only the scroll-mode and paging-effect rows.
        if (settings.isPageBasedScrollModeEnabled()) {
            /* 스크롤 모드에서는 아래 목록에 포함된 항목만 남기고 숨김 */
            val settingItemIds = listOf(R.id.book_reader_settings_scroll_mode, R.id.book_reader_settings_paging_effect)

            findViewById<ViewGroup>(R.id.book_reader_settings_panel_content)?.run {
                children.forEach { view ->
                    view.visibility = if (settingItemIds.contains(view.id)) View.VISIBLE else View.GONE
                }
            }
        }

        // Set after the scroll-mode hiding, so the double-tap zoom row is visible in every mode,
        // and its toggle mirrors the stored setting.
        findViewById<View>(R.id.book_reader_settings_double_tap_zoom_control).visibility = View.VISIBLE
        findViewById<CompoundButton>(R.id.book_reader_settings_double_tap_zoom_control_toggle).isChecked = settings.isDoubleTapScalingEnabled()
    }

    override fun setupClickListeners() {
        super.setupClickListeners()

        if (supportsPagingEffect()) {
            findViewById<Spinner>(R.id.reader_settings_paging_effect_spinner).onItemSelectedListener =
                SettingsSpinnerItemListener(this, 0)
        }

        findViewById<View>(R.id.book_reader_settings_double_tap_zoom_control).setOnClickListener(DispatchClickListener(this, 1))
    }

    override fun getInitialPagingEffectIndex(): Int {
        // The stored effect is a value, not an index. Sliding on with keep-scroll-offset off gives
        // value 1, which indexOf maps to index 0. Any other case gives value 0, at index 1.
        return (if (settings.isPageBasedSlidingEffectEnabled() && !settings.isKeepScrollOffsetEnabled()) 1 else 0).let {
            pagingEffects.indexOf(it)
        }
    }
}
