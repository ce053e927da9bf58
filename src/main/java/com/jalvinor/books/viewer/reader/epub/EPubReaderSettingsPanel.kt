/*
 * Adds EPUB scroll mode to the reader settings panel. bindSettings shows the scroll option and
 * fills its checkbox and hint text from the bound settings, then calls updateOptionsEnabled in
 * init mode. updateOptionsEnabled disables and fades the options that scroll mode excludes.
 * Outside init mode it also refreshes the info display and posts a ReaderSettingsChangedEvent on
 * RxBus. All of these methods read the settings held by the base panel.
 */
package com.jalvinor.books.viewer.reader.epub

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent
import com.jalvinor.books.viewer.reader.view.ReaderSettingOptionView
import app.reader.SettingsSpinnerItemListener
import app.reader.ui.ReaderSettingsPanel

class EPubReaderSettingsPanel(context: Context, attrs: AttributeSet?) : ReaderSettingsPanel(context, attrs) {
    
    /**
     * This is always true, and supportsEpubFootnote returns it.
     */
    val panelEnabled: Boolean = true
    

    override fun setupClickListeners()
    {
        super.setupClickListeners()

        // Clicks on the scroll option go to a ReaderSettingOptionClickListener that holds both the
        // option view and this panel.
        val scrollLayout = findViewById<ReaderSettingOptionView>(R.id.scroll_checkbox)
        scrollLayout.setOnClickListener(ReaderSettingOptionClickListener(scrollLayout, this))
        
        // The paging effect spinner gets a selection listener only when the panel supports paging
        // effects.
        if (supportsPagingEffect()) {
            val pagingEffectSelect = findViewById<Spinner>(R.id.reader_settings_paging_effect_spinner)
            pagingEffectSelect.onItemSelectedListener = SettingsSpinnerItemListener(
                this, 2)
        }
    }
    
    override fun updateInfoDisplay() : Unit
    {
        // In scroll mode the info item shows fixed text instead of the base panel's display.
        if (settings.isEpubScrollModeEnabled) {
            val infoView = findViewById<TextView>(R.id.reader_settings_info_display_popup_item)
            infoView.text = "표시 안 함 / 표시 안 함"
        }
        else {
            super.updateInfoDisplay()
        }
    }

    /**
     * 스크롤 보기로 보고 있다면 페이지 넘김 효과,편 보기, 전체/세로 양쪽 넘김 비활성화
     * 페이지 넘김 효과는 스피너라 별도 처리 필요
     */
    fun updateOptionsEnabled(isInit: Boolean) : Unit
    {
        val settings = settings
        val isScrollMode = settings.isEpubScrollModeEnabled
        var itemViews = mutableListOf<View>()

        val isVertical = settings.isVerticalPageControlModeEnabled

        // Padding is usable only in paged, horizontal mode. For example, scroll off with vertical
        // on leaves it disabled.
        val paddingView = findViewById<View>(R.id.padding_layout)
        paddingView.isEnabled = !isScrollMode && !isVertical
        itemViews.add(paddingView)

        val verticalPageControlView = findViewById<View>(R.id.reader_settings_vertical_page_control_mode_layout)
        verticalPageControlView.isEnabled = !isScrollMode
        itemViews.add(verticalPageControlView)

        // The vertical control box shows as checked only while its row is enabled, so scroll mode
        // always clears it.
        val verticalPageControlCheckbox = findViewById<View>(R.id.reader_settings_vertical_page_control_mode_enable) as CompoundButton
        verticalPageControlCheckbox.isChecked = verticalPageControlView.isEnabled && isVertical

        // In scroll mode the spinner is set to the entry for effect code 0, whatever effect is
        // stored; the position comes from pagingEffects.indexOf.
        val pagingEffectCode = if (isScrollMode) 0 else settings.pagingEffect

        val pagingEffectView = findViewById<View>(R.id.reader_settings_paging_effect_layout)
        val pagingEffectSelect = findViewById<Spinner>(R.id.reader_settings_paging_effect_spinner)

        pagingEffectSelect.isEnabled = !isScrollMode
        pagingEffectSelect.setSelection(pagingEffects.indexOf(pagingEffectCode))
        pagingEffectView.isEnabled = !isScrollMode
        itemViews.add(pagingEffectView)

        val autoScrollView = findViewById<View>(R.id.auto_scroll_layout)
        autoScrollView.isEnabled = !isScrollMode
        itemViews.add(autoScrollView)

        // Double page rows are handled only when the panel supports double page; in scroll mode
        // both boxes show as unchecked.
        if (supportsDoublePage()) {
            findViewById<View>(R.id.double_page_mode_desc).isEnabled = !isScrollMode
            findViewById<View>(R.id.double_page_mode_detail_layout).isEnabled = !isScrollMode
            var doublePageLandscapeCheckbox = findViewById<CompoundButton>(R.id.reader_settings_landscape_double_page)
            doublePageLandscapeCheckbox.isEnabled = !isScrollMode
            doublePageLandscapeCheckbox.isChecked = !isScrollMode && settings.isDoublePageEnabledInLandscapeMode

            var doublePagePortraitCheckbox = findViewById<CompoundButton>(R.id.reader_settings_portrait_double_page)
            doublePagePortraitCheckbox.isEnabled = !isScrollMode
            doublePagePortraitCheckbox.isChecked = !isScrollMode && settings.isDoublePageEnabledInPortraitMode

            itemViews.add(findViewById<View>(R.id.reader_settings_double_page_container))
        }

        val brightnessCheckbox = findViewById<CompoundButton>(R.id.reader_settings_brightness_gesture_enable)
        brightnessCheckbox.isEnabled = !isScrollMode
        brightnessCheckbox.isChecked = !isScrollMode && settings.isBrightnessGestureEnabled

        findViewById<View>(R.id.brightness_desc).isEnabled = !isScrollMode
        itemViews.add(findViewById<View>(R.id.reader_settings_brightness_gesture_layout))

        // Each collected row fades to 0.5 alpha in scroll mode, and the padding row also fades in
        // vertical mode. For example, scroll off with vertical on gives padding 0.5 and every
        // other row 1. During init the change applies with zero duration.
        itemViews.forEach {
            val alpha = if (isScrollMode || (it == paddingView && isVertical )) 0.5f else 1f
            it.animate()
                    .alpha(alpha)
                    .setDuration(if (isInit) 0 else 200)
        }

        // Only updates made after init refresh the info display and broadcast the change, so
        // binding posts no event.
        if (!isInit) {
            updateInfoDisplay()
            RxBus.post(ReaderSettingsChangedEvent())
        }
    }


    override fun supportsEpubFootnote() : Boolean = panelEnabled
    override fun bindSettings(settings: BookReaderSettings, book: Book)
    {
        super.bindSettings(settings, book)
        
        findViewById<View>(R.id.scroll_layout).visibility = View.VISIBLE

        val scrollCheckbox = findViewById<ReaderSettingOptionView>(R.id.scroll_checkbox)
        scrollCheckbox.isChecked = settings.isEpubScrollModeEnabled
        // The hint names the options that scroll mode disables. It adds the double page name only
        // when that mode is supported, and fills the other slot with the annotation string
        // resource.
        val subText = java.lang.String.format("스크롤보기 사용 시 터치 설정, %s페이지 넘김 효과, %s, 밝기 조절 제스처를 사용할 수 없습니다.",
                if (supportsDoublePage()) "두쪽보기, " else "", resources.getString(R.string.annotation))
        scrollCheckbox.setSubText(subText)

        // Init mode sets enabled states and alphas at once, with no info refresh and no event.
        updateOptionsEnabled(true)
    }

    companion object {
        const val DEFAULT_SETTING_VALUE = 0
    }
}
