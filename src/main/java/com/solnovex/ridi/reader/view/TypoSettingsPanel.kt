/*
 * Drives the reader's typography settings panel and shows or hides its color-theme and brightness
 * sections by two lazily computed flags. It picks its background and height limit from
 * RidibooksApp flags, and keeps steppers, labels and theme radio buttons in step with settings.
 * Stepper and popup actions go to base-class methods, while theme changes are written to settings
 * and, like brightness changes, posted to EventBus. Popup lists for font type and alignment come
 * from showPopupList and are tracked in popupWindows, so PopupItemClickListener can drop one after
 * a pick and the rest are dismissed when the panel leaves the window.
 */
package com.solnovex.ridi.reader.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView

import com.solnovex.ridi.R
import com.solnovex.ridi.RidibooksApp
import com.solnovex.ridi.common.EventBus
import com.solnovex.ridi.common.helper.ViewHelper
import com.solnovex.ridi.reader.BookReaderSettings
import com.solnovex.ridi.reader.ColorThemeChangedEvent
import com.solnovex.ridi.reader.BrightnessChangedEvent
import com.solnovex.ridi.reader.CommonReaderSettings
import com.solnovex.ridi.reader.HighlightColorStore
import com.solnovex.ridi.reader.activity.ReaderActivity

open class TypoSettingsPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TypoSettingsPanelBase(context, attrs, defStyleAttr) {

    /**
     * Built-in fonts in popup order; init may append one custom font, so getFontDisplayName must
     * handle any name not listed here.
     */
    override val fontNames = arrayListOf(
            CommonReaderSettings.fontMyeongjo,
            CommonReaderSettings.fontKopubBatang,
            CommonReaderSettings.fontSystem
    )

    /**
     * Every popup shown by showPopupList is added here; PopupItemClickListener removes one after a
     * selection, and onDetachedFromWindow dismisses and clears the rest.
     */
    internal val popupWindows = arrayListOf<PopupWindow>()
    /**
     * Both flags are computed once, on first read; colorThemeButtonIds below reads this one during
     * construction.
     */
    private val isColorThemeSettingAvailable: Boolean by lazy(TypoSettingsPanelIsColorThemeSettingAvailableClosure2(this))
    private val isBrightnessSettingAvailable: Boolean by lazy(TypoSettingsPanelIsBrightnessSettingAvailableClosure2(this))

    override val showFontTypePopupListener: View.OnClickListener = FontTypeClickListener(this)

    override val showAlignmentPopupListener: View.OnClickListener = AlignmentClickListener(this)

    /**
     * Number of enabled rows among font type, size and column width, from 0 to 3; showPopupList
     * uses it to cap popup height at about one row's height per setting.
     */
    protected open val availableTypoSettingCount: Int = run {
        var count = 0
        if (isFontTypeSettingAvailable) {
            count++
        }
        if (isFontSizeSettingAvailable) {
            count++
        }
        if (isColumnWidthSettingAvailable) {
            count++
        }
        count
    }

    /**
     * Empty when the color-theme section is hidden, so the binding, selection and scrolling loops
     * over it do nothing; this order is also the order scrollToSelectedColorTheme searches in.
     */
    private val colorThemeButtonIds: List<Int> = if (isColorThemeSettingAvailable) {
        listOf(
                R.id.color_theme_white,
                R.id.color_theme_black,
                R.id.color_theme_sepia,
                R.id.color_theme_blackboard,
                R.id.color_theme_iphone_sepia,
                R.id.color_theme_paper,
                R.id.color_theme_korean_paper,
                R.id.color_theme_darkgray)
    } else {
        emptyList()
    }

    init {
        // Offer the first custom font, if one is installed
        val customFonts = HighlightColorStore.customFonts()
        if (customFonts != null) {
            // Only the first key is offered; getFontDisplayName labels it with the first value of
            // the same map.
            customFonts.keys.firstOrNull()?.let { fontNames.add(it) }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // When RidibooksApp.apiManager is false the panel shows its top shadow and keeps its
        // default background, and onMeasure caps its height; otherwise a tablet background is
        // chosen.
        if (!RidibooksApp.apiManager) {
            findViewById<View?>(R.id.top_shadow)?.visibility = View.VISIBLE
        } else {
            val backgroundDrawableRes = when {
                RidibooksApp.internalStorageRoot -> {
                    // Requires the panel to be inflated inside a ReaderActivity; any other context
                    // makes this cast throw ClassCastException.
                    val activity = context as ReaderActivity
                    // Only sizeType 4 gets the large-tablet background; every other case,
                    // including internalStorageRoot being false, uses the plain tablet one.
                    if (activity.displayProfile.sizeType == 4) {
                        R.drawable.typo_settings_background_large_tablet_4
                    } else {
                        R.drawable.typo_settings_background_tablet
                    }
                }
                else -> R.drawable.typo_settings_background_tablet
            }
            ViewHelper.setBackground(this, ViewHelper.getDrawable(this, backgroundDrawableRes))
        }

        // Makes the container and each theme button visible; with the flag off they keep whatever
        // visibility the layout gives them.
        if (isColorThemeSettingAvailable) {
            ViewHelper.findView(this, R.id.color_theme_setting_container).visibility = View.VISIBLE
            for (resId in colorThemeButtonIds) {
                ViewHelper.findView(this, resId).visibility = View.VISIBLE
            }
        }

        if (isBrightnessSettingAvailable) {
            ViewHelper.findView(this, R.id.brightness_setting_container).visibility = View.VISIBLE
        }

        // With neither lower section shown the divider would separate nothing, so it is removed
        // from layout.
        if (!isColorThemeSettingAvailable && !isBrightnessSettingAvailable) {
            findViewById<View?>(R.id.typo_setting_divider)?.visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dismisses every popup still open so none stays on screen after the panel leaves the
        // window, then empties the list.
        for (popupWindow in popupWindows) {
            popupWindow.dismiss()
        }
        popupWindows.clear()
    }

    override fun refreshColorTheme() {
        super.refreshColorTheme()
        // Besides the base refresh, re-syncs the checked theme button and the scroll position, but
        // only when theme buttons exist.
        if (isColorThemeSettingAvailable) {
            updateColorThemeSelection()
        }
    }

    private fun updateColorThemeSelection() {
        // Checks the button whose mapped theme equals settings.colorTheme; buttons for other
        // themes are not touched here.
        for (resId in colorThemeButtonIds) {
            val colorTheme = colorThemeForId(resId)
            if (settings.colorTheme == colorTheme) {
                (ViewHelper.findView(this, resId) as RadioButton).isChecked = true
            }
        }

        scrollToSelectedColorTheme()
    }

    private fun scrollToSelectedColorTheme() {
        for (resId in colorThemeButtonIds) {
            val colorTheme = colorThemeForId(resId)
            if (colorTheme == settings.colorTheme) {
                // Posted rather than run now, so the scroll is computed after pending layout gives
                // the button its position; only the first match is scrolled to.
                post(ThemeScrollRunnable(this, resId))
                break
            }
        }
    }

    fun setBrightnessProgress(brightness: Float) {
        if (isBrightnessSettingAvailable) {
            val brightnessBar = ViewHelper.findView(this, R.id.brightness_bar) as SeekBar
            // Maps a 0..1 brightness onto the bar range: with max 100 and brightness 0.35,
            // progress becomes 35. Changing progress also reaches BrightnessSeekBarListener, which
            // ignores fromUser.
            brightnessBar.progress = (brightnessBar.max * brightness).toInt()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredHeightSpec = when {
            !RidibooksApp.apiManager -> {
                // Cap the height at 75% of the screen height
                val forcedHeight = (resources.displayMetrics.heightPixels * 0.75).toInt()
                // AT_MOST lets the panel be shorter; on a 1920 px tall screen the limit is 1440
                // px. The caller's height spec is ignored in this branch.
                View.MeasureSpec.makeMeasureSpec(forcedHeight, View.MeasureSpec.AT_MOST)
            }
            else -> heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, measuredHeightSpec)
    }

    override fun refreshColumnWidth() {
        val container = ViewHelper.findView(this, R.id.column_width_stepper) as ReaderSettingStepperView
        // Margin and width run in opposite directions: minus (narrower) is disabled at
        // maxMarginLevel and plus at minMarginLevel, matching the bounds in MarginStepperListener.
        // The label shows the width level derived from the margin, not the margin itself.
        container.minusStepperEnabled = settings.marginLevel != BookReaderSettings.maxMarginLevel
        container.plusStepperEnabled = settings.marginLevel != BookReaderSettings.minMarginLevel
        (ViewHelper.findView(this, R.id.column_width_level_text) as TextView).text = settings.widthLevelByMarginLevel().toString()
    }

    override fun refreshFontSize() {
        val container = ViewHelper.findView(this, R.id.font_size_stepper) as ReaderSettingStepperView
        // Unlike margins, minus here maps directly to a smaller level, so each button is disabled
        // at its own bound.
        container.minusStepperEnabled = settings.fontSizeLevel != BookReaderSettings.minFontSizeLevel
        container.plusStepperEnabled = settings.fontSizeLevel != BookReaderSettings.maxFontSizeLevel
        (ViewHelper.findView(this, R.id.font_size_text) as TextView).text = settings.fontSizeLevel.toString()
    }

    override fun getFontDisplayName(fontName: String): String {
        // Any name other than the three built-ins is taken as the custom font added in init,
        // labelled with the first value of customFonts; the !! relies on customFonts being
        // non-null whenever such a name is in the list.
        return when (fontName) {
            CommonReaderSettings.fontMyeongjo -> "명조체"
            CommonReaderSettings.fontSystem -> "시스템 글꼴"
            CommonReaderSettings.fontKopubBatang -> "KoPub 바탕체"
            else -> "사용자 글꼴 (" + HighlightColorStore.customFonts()!!.values.first() + ")"
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        // Each theme button gets its own listener that applies the theme from the clicked view's
        // id; the loop is empty when themes are hidden.
        for (resId in colorThemeButtonIds) {
            ViewHelper.findView(this, resId).setOnClickListener(ColorThemeClickListener(this))
        }
        if (isBrightnessSettingAvailable) {
            (ViewHelper.findView(this, R.id.brightness_bar) as SeekBar).setOnSeekBarChangeListener(BrightnessSeekBarListener())
        }

        if (isFontTypeSettingAvailable) {
            // Only the arrow opens the font popup, though the popup anchors to the whole font-type
            // row.
            ViewHelper.findView(this, R.id.current_font_type_arrow).setOnClickListener(showFontTypePopupListener)
        }
        if (isFontSizeSettingAvailable) {
            (ViewHelper.findView(this, R.id.font_size_stepper) as ReaderSettingStepperView).onStepperClickListener = FontSizeStepperListener(this)
        }
        if (isColumnWidthSettingAvailable) {
            (ViewHelper.findView(this, R.id.column_width_stepper) as ReaderSettingStepperView).onStepperClickListener = MarginStepperListener(this)
        }
    }

    override fun throwUnsupported() {
        throw UnsupportedOperationException()
    }

    internal fun applyColorTheme(resId: Int) {
        // Writes the theme to settings, refreshes the radio button and scroll, then posts
        // ColorThemeChangedEvent for other subscribers.
        settings.colorTheme = colorThemeForId(resId)
        updateColorThemeSelection()
        EventBus.post(ColorThemeChangedEvent())
    }

    private fun colorThemeForId(resId: Int): Int {
        // Throws IllegalArgumentException for any id outside the eight theme buttons; callers pass
        // only ids bound from colorThemeButtonIds.
        return when (resId) {
            R.id.color_theme_white -> CommonReaderSettings.colorThemeWhite
            R.id.color_theme_black -> CommonReaderSettings.colorThemeBlack
            R.id.color_theme_sepia -> CommonReaderSettings.colorThemeSepia
            R.id.color_theme_blackboard -> CommonReaderSettings.colorThemeBlackboard
            R.id.color_theme_iphone_sepia -> CommonReaderSettings.colorThemeIphoneSepia
            R.id.color_theme_paper -> CommonReaderSettings.colorThemePaper
            R.id.color_theme_korean_paper -> CommonReaderSettings.colorThemeKoreanPaper
            R.id.color_theme_darkgray -> CommonReaderSettings.colorThemeDarkgray
            else -> throw IllegalArgumentException("given resource id is illegal")
        }
    }

    override fun <T : Any> showPopupList(anchorView: View, entries: Array<T>, downward: Boolean, onItemClick: (T) -> Unit, onBind: ((T, TextView) -> Unit)?) {
        // A single entry gets a fixed 61 dp popup with no header or footer views.
        val useSingleItemSpec = entries.size == 1
        // Example in dp: with all three typo settings available the cap is 51*3-5 = 148; five
        // entries need 48*5+29 = 269 and are clamped to 148 so the list scrolls, while two entries
        // need 125 and fit.
        val maxPopupHeight = (ViewHelper.dpToPixels(this, 51) * availableTypoSettingCount) - ViewHelper.dpToPixels(this, 5)
        val popupWidth = ViewHelper.dpToPixels(this, 192)
        val popupHeight = when {
            useSingleItemSpec -> ViewHelper.dpToPixels(this, 61)
            else -> {
                val calculatedHeight = (ViewHelper.dpToPixels(this, 48) * entries.size) + ViewHelper.dpToPixels(this, 29)
                Math.min(maxPopupHeight, calculatedHeight)
            }
        }
        val popupWindow = PopupWindow(popupWidth, popupHeight)
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ViewHelper.getDrawable(this, R.drawable.popup_background))
        popupWindow.animationStyle = when {
            downward -> R.style.RidiTypoSettingDownwardPopupAnimation
            else -> R.style.RidiTypoSettingUpwardPopupAnimation
        }
        // Tracked so it can be removed after a selection or dismissed on detach.
        popupWindows.add(popupWindow)

        val popupListView = ListView(context)
        if (!useSingleItemSpec) {
            // The closure is invoked twice, so header and footer each get the view from a separate
            // call.
            val createEdgeView = TypoSettingsPanelShowPopupListListViewClosure1x1(popupListView)
            popupListView.addHeaderView(createEdgeView.invoke())
            popupListView.addFooterView(createEdgeView.invoke())
        }
        // The adapter receives the popup and this panel, so PopupItemClickListener can dismiss the
        // popup and remove it from popupWindows after a pick.
        val adapter = PopupItemAdapter(popupListView, popupListView.context, R.layout.typo_setting_popup_list_item, entries, this, useSingleItemSpec, onBind, onItemClick, popupWindow, entries)
        popupListView.adapter = adapter
        popupListView.dividerHeight = 0
        popupListView.isVerticalFadingEdgeEnabled = true
        popupListView.setFadingEdgeLength(ViewHelper.dpToPixels(popupListView, 25))
        popupListView.setBackgroundResource(R.drawable.popup_inner_background)
        popupWindow.contentView = popupListView

        val anchorViewLocationOnWindow = IntArray(2)
        anchorView.getLocationOnScreen(anchorViewLocationOnWindow)
        val anchorViewLeft = anchorViewLocationOnWindow[0]
        val anchorViewTop = anchorViewLocationOnWindow[1]
        // Puts the popup's right edge 2 dp past the anchor's right edge; at density 1 with anchor
        // left 100 px and width 300 px, x = 100+300-192+2 = 210.
        val offsetX = anchorViewLeft + anchorView.width - popupWindow.width + ViewHelper.dpToPixels(this, 2)
        // Downward popups start 2 dp below the anchor's top; upward ones end 12 dp below the
        // anchor's bottom, so their top is the anchor bottom minus the popup height plus 12 dp.
        val offsetY = anchorViewTop + when {
            downward -> ViewHelper.dpToPixels(this, 2)
            else -> anchorView.height - popupWindow.height + ViewHelper.dpToPixels(this, 12)
        }
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, offsetX, offsetY)
        // Done after showAtLocation; before that the list has no parent and no layout params to
        // edit.
        popupListView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    class BrightnessSeekBarListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Posts the progress as a 0..1 fraction for every change, user-driven or from
            // setBrightnessProgress; 35 on a max of 100 posts 0.35.
            EventBus.post(BrightnessChangedEvent(progress / seekBar.max.toFloat()))
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Do nothing :)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Do nothing :)
        }
    }

    private class ThemeScrollRunnable(private val panel: TypoSettingsPanel, private val colorThemeResId: Int) : Runnable {
        override fun run() {
            val colorButton = ViewHelper.findView(panel, colorThemeResId)
            val scrollView = ViewHelper.findView(panel, R.id.color_theme_buttons_container) as HorizontalScrollView
            // colorButton.x is relative to the scroll content, so this is the button's right edge
            // within it.
            val rightOfColorButton = (colorButton.x + colorButton.width).toInt()
            val scrollViewRect = Rect()
            scrollView.getDrawingRect(scrollViewRect)

            // Scrolls only when the button's right edge lies past the visible right edge; with
            // scrollX 0, a 360 px wide view and a right edge of 500, scrollX becomes 140 so the
            // button ends at the view's edge.
            if (rightOfColorButton > scrollViewRect.right) {
                scrollView.scrollX = rightOfColorButton - scrollViewRect.right
            }
        }
    }

    class FontTypeClickListener(internal val panel: TypoSettingsPanel) : View.OnClickListener {
        override fun onClick(v: View) {
            // Anchors to the whole font-type row, not the clicked arrow, and opens downward; the
            // two closures handle selecting and binding each font name.
            val view = ViewHelper.findView(panel, R.id.reader_setting_font_type)

            panel.showPopupList(view, panel.fontNames.toTypedArray(), downward = true,
                    onItemClick = TypoSettingsPanelShowFontTypePopupListenerOnClickClosure1x1(this),
                    onBind = TypoSettingsPanelShowFontTypePopupListenerOnClickClosure1x2(this))
        }
    }

    class AlignmentClickListener(internal val panel: TypoSettingsPanel) : View.OnClickListener {
        override fun onClick(v: View) {
            // Opens upward from the alignment row, listing the base class's alignmentTypes.
            panel.showPopupList(
                    ViewHelper.findView(panel, R.id.alignment_setting_container),
                    panel.alignmentTypes,
                    downward = false,
                    onItemClick = TypoSettingsPanelShowAlignmentPopupListenerOnClickClosure1x1(this),
                    onBind = TypoSettingsPanelShowAlignmentPopupListenerOnClickClosure1x2(this))
        }
    }

    /**
     * Passes stepper taps straight to the base class's font size methods; no bound check happens
     * here, unlike MarginStepperListener.
     */
    class FontSizeStepperListener(private val panel: TypoSettingsPanel) : StepperClickListener {
        override fun onMinusClick() {
            panel.decreaseFontSize()
        }

        override fun onPlusClick() {
            panel.increaseFontSize()
        }
    }

    class MarginStepperListener(private val panel: TypoSettingsPanel) : StepperClickListener {
        override fun onMinusClick() {
            // A wider margin is a narrower column; stops at maxMarginLevel, where refreshColumnWidth
            // disables minus.
            if (panel.settings.marginLevel < BookReaderSettings.maxMarginLevel) {
                panel.changeMarginLevel(panel.settings.marginLevel + 1)
            }
        }

        override fun onPlusClick() {
            // Stops at minMarginLevel, where refreshColumnWidth disables plus.
            if (panel.settings.marginLevel > BookReaderSettings.minMarginLevel) {
                panel.changeMarginLevel(panel.settings.marginLevel - 1)
            }
        }
    }

    private class ColorThemeClickListener(private val panel: TypoSettingsPanel) : View.OnClickListener {
        override fun onClick(v: View) {
            // Bound only to ids in colorThemeButtonIds, so colorThemeForId does not throw for this
            // view.
            panel.applyColorTheme(v.id)
        }
    }
}
