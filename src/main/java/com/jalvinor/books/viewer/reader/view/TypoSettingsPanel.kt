/*
 * Typography settings panel that binds a book's reader settings to the font, size, margin,
 * alignment, highlight, invert, theme and brightness controls, and shows choices in popup lists.
 * bindSettings is the entry point: it stores the settings, sets the format flags, fills each
 * enabled row, then wires the listeners. Stepper clicks go through stepFontSize and stepMargin,
 * which range-check the level, redraw the stepper and notify typography listeners. Popups opened
 * by showPopup are kept in popupWindows so that detaching dismisses them. On API 35 and up, the
 * bottom area follows the system bar inset.
 */
package com.jalvinor.books.viewer.reader.view

import android.content.Context
import android.graphics.BlendMode
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.AbsListView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView

import android.graphics.BlendModeColorFilter
import android.graphics.Rect
import android.widget.HorizontalScrollView
import androidx.core.view.WindowInsetsCompat

import app.reader.ui.TypoSettingsClickListener
import app.reader.ui.TypoToggleListener
import app.reader.ui.FontListAdapter
import com.jalvinor.books.viewer.reader.ReaderSettingsHolder
import app.reader.ui.SeekBarListener
import app.reader.ui.StepperCallbacks

import util.DimensionUtils

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.ReaderSettings
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.ReaderActivity

import app.reader.ui.SettingsChangeNotifier
import app.reader.ui.SettingsScope

open class TypoSettingsPanel(context: Context, attrs: AttributeSet?) :
    ReaderSettingPanel(context, attrs) {
    /**
     * Keys offered for the font choice. bindSettings prepends "original" for EPUB and appends the
     * first saved custom font key, so the list must stay mutable.
     */
    override val fontNames: MutableList<String> =
        ArrayList(
            mutableListOf<String>(
                "ridibatang",
                "kopubbatang",
                "myungjo",
                "default",
            ),
        )

    /**
     * Every popup opened by showPopup; dismissed and emptied in onDetachedFromWindow.
     */
    val popupWindows: MutableList<PopupWindow> = mutableListOf<PopupWindow>()

    /**
     * bindSettings calls this only when hasLineHeight() is true, which this class leaves false, so
     * a subclass that enables line height has to override it.
     */
    override fun refreshLineHeight(): Unit = throw UnsupportedOperationException()

    /**
     * The same rule as refreshLineHeight applies, tied to hasParagraphSpacing().
     */
    override fun refreshParagraphSpacing(): Unit = throw UnsupportedOperationException()

    // Which optional rows the panel shows; a reader's panel turns its own on.
    open fun isLineHeightEnabled(): Boolean = hasLineHeight()

    open fun isParagraphSpacingEnabled(): Boolean = hasParagraphSpacing()

    /**
     * Returns false here and is not tied to any has* check, unlike the other row switches.
     */
    open fun isColumnWidthEnabled(): Boolean = false

    open fun isAlignmentEnabled(): Boolean = hasAlignment()

    /**
     * Opens a dropdown list of entries next to anchorView, 192 dp wide. A single entry gets a
     * height of 61 dp. Otherwise the height is the smaller of 51 dp per enabled typography row
     * minus 5, and 48 dp per entry plus 29. For 3 rows and 5 entries that is min(148, 269) = 148
     * dp; for 2 entries it is min(148, 125) = 125 dp.
     */
    fun showPopup(
        anchorView: View,
        entries: List<*>,
        isAboveAnchor: Boolean,
        onItemClick: Function1<*, *>,
        onRequestMeasurement: Function2<*, *, *>?,
    ) {
        val availableButtonCount = getAvailableTypoSettingCount()
        val singleFlag = entries.size == 1
        val maxHeight =
            DimensionUtils.toPx(
                if (singleFlag) ViewUtils2.dp(this, 61) else minOf(
                    ViewUtils2.dp(this, 51) * availableButtonCount -
                        ViewUtils2.dp(this, 5),
                    ViewUtils2.dp(this, 48) * entries.size +
                        ViewUtils2.dp(this, 29),
                ),
            )

        val popWindow =
            PopupWindow(
                DimensionUtils.toPx(ViewUtils2.dp(this, 192)),
                maxHeight,
            )

        popWindow.isOutsideTouchable = true
        // The transparent window background leaves the look to the list's own background drawable,
        // set below.
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popWindow.animationStyle =
            if (isAboveAnchor) R.style.AboveReaderSettingPopupAnimation else R.style.BelowReaderSettingPopupAnimation

        // Tracked before it is shown, so onDetachedFromWindow can dismiss it even if the user
        // never closes it.
        this.popupWindows.add(popWindow)

        val listView = ListView(context)

        // Only lists with more than one entry get the 8 dp top and bottom spacers from
        // createPaddingView.
        if (!singleFlag) {
            listView.addHeaderView(createPaddingView(listView))
            listView.addFooterView(createPaddingView(listView))
        }
        // The wildcard callbacks are cast to Any?-typed functions for FontListAdapter. These casts
        // are unchecked, so argument types are not verified here.
        listView.adapter =
            FontListAdapter(
                entries,
                onRequestMeasurement as Function2<Any?, Any?, Any?>?,
                singleFlag,
                listView,
                onItemClick as (Any?) -> Unit,
                popWindow,
                this@TypoSettingsPanel,
                listView.context,
            )
        listView.dividerHeight = 0
        // The 25 dp fading edge fades the list's top and bottom edges while it is scrolled.
        listView.isVerticalFadingEdgeEnabled = true
        listView.setFadingEdgeLength(DimensionUtils.toPx(ViewUtils2.dp(listView, 25)))
        listView.setBackgroundResource(R.drawable.bg_font_dropdown_list)
        popWindow.contentView = listView

        val location = IntArray(2)
        // Fills in the anchor's top-left corner within the window, x first and then y; both
        // offsets start from it.
        anchorView.getLocationInWindow(location)

        // Lines up the popup's right edge with the anchor's right edge, then moves it 2 dp to the
        // right. For example, an anchor at x 600 px and 200 px wide, with a 576 px popup, gives
        // 224 px plus 2 dp.
        val xOffset = location[0] + anchorView.width - popWindow.width + DimensionUtils.toPx(ViewUtils2.dp(this, 2))
        // With isAboveAnchor, the popup's top sits 2 dp below the anchor's top. Otherwise the
        // popup height is subtracted from the anchor height, which lines the bottoms up, and the
        // result moves down by 12 dp.
        val yOffset =
            location[1] +
                DimensionUtils.toPx(
                    if (isAboveAnchor) {
                        ViewUtils2.dp(this, 2)
                    } else {
                        anchorView.height - popWindow.height + ViewUtils2.dp(this, 12)
                    },
                )
        popWindow.showAtLocation(
            anchorView,
            Gravity.NO_GRAVITY,
            xOffset,
            yOffset,
        )

        // Applied after showAtLocation, once the list is attached to the popup.
        listView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    open val columnWidthSettingIconResId: Int = R.drawable.ic_settings_column_width_filled
    open val columnWidthSettingTitle: String = "문단 너비"

    /** Steps the margin level within 1..6 (a wider margin is a narrower column). */
    open val columnWidthStepperClickListener: StepperCallbacks = object : StepperCallbacks {
        // From margin level 3, increase moves to 2 and decrease moves to 4.
        override fun increase() = stepMargin(-1)

        override fun decrease() = stepMargin(1)
    }

    /** Steps the font size level within 1..12. */
    private val fontSizeStepperClickListener: StepperCallbacks = object : StepperCallbacks {
        // From level 12, increase gives 13, which stepFontSize rejects with no redraw and no
        // notification.
        override fun increase() = stepFontSize(1)

        override fun decrease() = stepFontSize(-1)
    }

    // The stepper and the reader are updated only when the level actually changes.
    private fun stepMargin(step: Int) {
        // The range check comes before settings is touched, so a click at a limit does nothing:
        // level 1 with step −1 gives 0 and returns. Margin changes notify with code 2.
        val level = settings.marginLevel + step
        if (level < 1 || level > 6) return
        settings.marginLevel = level
        updateMarginStepper()
        SettingsChangeNotifier.notifyChanged(SettingsScope.TYPOGRAPHY, 2)
    }

    private fun stepFontSize(step: Int) {
        // The same check applies for 1..12; font size changes notify with code 1.
        val level = settings.fontSizeLevel + step
        if (level < 1 || level > 12) return
        settings.fontSizeLevel = level
        updateFontSizeStepper()
        SettingsChangeNotifier.notifyChanged(SettingsScope.TYPOGRAPHY, 1)
    }

    /**
     * Font-type and alignment popups share one listener class, chosen by 0 and 1; bindListeners
     * attaches them.
     */
    override val showFontTypePopupListener: View.OnClickListener = TypoSettingsClickListener(this, 0)

    override val showAlignmentPopupListener: View.OnClickListener = TypoSettingsClickListener(this, 1)

    companion object {
        @JvmField
        val COLOR_THEME_BUTTON_IDS: List<Int> =
            listOf(
                R.id.white_theme_button,
                R.id.dark_theme_button,
                R.id.navy_theme_button,
                R.id.paper_theme_button,
                R.id.dark_red_theme_button,
                R.id.green_theme_button,
                R.id.brown_theme_button,
                R.id.dark_gray_theme_button,
            )

        // Maps a theme button to its stored colorTheme value. The values do not follow the order
        // of COLOR_THEME_BUTTON_IDS (navy is 0, white is 1, dark red is 6), so a button's position
        // in that list is not its theme value. An unknown id throws.
        @JvmStatic
        fun toColorThemeIndex(buttonId: Int): Int =
            when (buttonId) {
                R.id.white_theme_button -> 1
                R.id.navy_theme_button -> 0
                R.id.dark_theme_button -> 2
                R.id.paper_theme_button -> 3
                R.id.dark_red_theme_button -> 6
                R.id.green_theme_button -> 4
                R.id.brown_theme_button -> 5
                R.id.dark_gray_theme_button -> 7
                else -> {
                    throw IllegalArgumentException("given resource id is illegal")
                }
            }

        // Builds an empty full-width row 8 dp tall. It uses AbsListView.LayoutParams because the
        // row becomes a ListView header or footer.
        @JvmStatic
        fun createPaddingView(view: ListView): LinearLayout =
            LinearLayout(view.context)
                .also {
                    it.layoutParams =
                        AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DimensionUtils.toPx(ViewUtils2.dp(it, 8)),
                        )
                }
    }

    /** Shows the newly picked font on the font button. */
    open fun onFontChanged() = bindFontName()

    /**
     * Checks the radio button whose theme value equals colorTheme. Each button maps to a distinct
     * value, so at most one matches.
     */
    fun updateColorThemeButtons() {
        COLOR_THEME_BUTTON_IDS.filter { this.colorTheme == toColorThemeIndex(it) }.forEach {
            findViewById<RadioButton>(it).isChecked = true
        }

        // The scroll is posted so it runs after layout, when the button's x and width are known.
        // For example, with the row unscrolled, a right edge at 500 px and a visible right of 400
        // px give a scrollX of 100.
        COLOR_THEME_BUTTON_IDS.find { toColorThemeIndex(it) == this.colorTheme }?.let { resId ->
            post {
                // Scrolls the theme row only when the selected button's right edge lies past its
                // visible right edge.
                val button = findViewById<View>(resId)
                var row = button.parent
                // Climbs from the button's parent until a HorizontalScrollView is found; if there
                // is none, the posted block returns without scrolling.
                while (row != null && row !is HorizontalScrollView) row = row.parent
                val scrollView = row as? HorizontalScrollView ?: return@post
                val visible = Rect()
                scrollView.getDrawingRect(visible)
                val right = (button.x + button.width).toInt()
                if (right > visible.right) scrollView.scrollX = right - visible.right
            }
        }
    }

    fun updateFontSizeStepper() {
        with(findViewById<ReaderSettingStepperView>(R.id.font_size_stepper)) {
            // Minus is disabled at level 1 and plus at level 12, the same bounds stepFontSize
            // enforces.
            minusStepperEnabled = settings.fontSizeLevel != 1
            plusStepperEnabled = settings.fontSizeLevel != 12
        }

        findViewById<TextView>(R.id.font_size_text).text = settings.fontSizeLevel.toString()
    }

    open fun updateMarginStepper() {
        with(findViewById<ReaderSettingStepperView>(R.id.margin_stepper)) {
            // Reversed from the font stepper, because increase lowers the margin level: minus
            // turns off at level 6 and plus at level 1.
            minusStepperEnabled = settings.marginLevel != 6
            plusStepperEnabled = settings.marginLevel != 1
        }

        // Shows the width level derived from the margin level, not the margin level itself.
        findViewById<TextView>(R.id.margin_text).text =
            settings.widthLevelByMarginLevel().toString()
    }

    /**
     * Counts how many of font type, font size and margin are enabled, so the result is 0 to 3;
     * showPopup scales the popup's height cap by it.
     */
    open fun getAvailableTypoSettingCount(): Int {
            var count = 0
            listOf(hasFontType(), hasFontSize(), hasMargin()).forEach { result ->
                if (result) {
                    if (++count < 0) {
                        throw ArithmeticException(
                            "Count overflow has happened.",
                        )
                    }
                }
            }
            return count
        }

    override fun bindSettings(
        settings: BookReaderSettings,
        book: Book,
    ) {
        // Stored first, because every helper called below reads settings.
        this.settings = settings

        // The flags must be set before bindFontName, which reads isEpub, and before
        // updateColorThemeButtons reads colorTheme, which depends on isPdf.
        if (book.format == "epub") {
            isEpub = true

            // EPUB books get "original" as the first font choice.
            fontNames.add(0, "original")
        } else if (book.format == "pdf") {
            isPdf = true
        }

        // Each row is filled only when its has* check passes. In this class, hasPdfInvert,
        // hasLineHeight, hasParagraphSpacing and hasAlignment are false unless a subclass
        // overrides them.
        if (hasPdfInvert()) {
            findViewById<CompoundButton>(R.id.invert_toggle).isChecked =
                settings.isPdfInvertColorsEnabled
        }

        if (hasFontSize()) {
            updateFontSizeStepper()
        }

        if (hasFontType()) {
            bindFontName()
        }

        if (hasLineHeight()) {
            refreshLineHeight()
        }

        if (hasParagraphSpacing()) {
            refreshParagraphSpacing()
        }

        if (hasMargin()) {
            updateMarginStepper()
        }

        // Alignment codes 0 to 2, the values in ALIGNMENT_TYPES, get labels; any other stored
        // value throws.
        if (hasAlignment()) {
            val textView = findViewById<TextView>(R.id.alignment_text)
            val text =
                when (settings.alignment) {
                    0 -> "원본"
                    1 -> "왼쪽 정렬"
                    2 -> "양쪽 정렬"
                    else -> throw IllegalArgumentException()
                }
            textView.text = text
        }

        if (hasHighlight()) {
            // The toggle reads the highlight state from ReaderSettingsHolder's settings, not from
            // the settings passed in.
            findViewById<CompoundButton>(R.id.highlight_toggle).isChecked =
                ReaderSettingsHolder.settings.isHighlightFeatureEnabled()
        }

        updateColorThemeButtons()
        bindListeners()

        // The first saved custom font key, if any, goes to the end of fontNames; fontDisplayName
        // labels such a key from the same map.
        ReaderPreferences.loadCustomFontMap()?.keys?.firstOrNull()?.let {
            fontNames.add(it)
        }
    }

    /**
     * Sets bottom_area's height to the system bars' bottom inset, so a 48 px navigation bar gives
     * a 48 px area. Layouts without bottom_area are left unchanged.
     */
    fun applyBottomInset(insets: WindowInsets) {
        val bottomArea = findViewById<View?>(R.id.bottom_area)
        if (bottomArea != null) {
            val layoutParams = bottomArea.layoutParams as ViewGroup.LayoutParams
            layoutParams.height = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            bottomArea.layoutParams = layoutParams
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only on API 35 and up: applies the insets already present on attach, then reapplies on
        // every later insets dispatch and returns them unchanged. The bottom area also gets the
        // theme's colorScrim as its background.
        if (Build.VERSION.SDK_INT >= 35) {
            val rootInsets = getRootWindowInsets()
            if (rootInsets != null) {
                this.applyBottomInset(rootInsets)
            }

            this.setOnApplyWindowInsetsListener { _, insets ->
                applyBottomInset(insets)
                insets
            }
            val bottomArea = this.findViewById<View?>(R.id.bottom_area)
            if (bottomArea != null) {
                bottomArea.setBackgroundColor(
                    ViewUtils2.color(
                        ViewUtils2.themeAttr(
                            R.attr.colorScrim,
                            this,
                        ),
                        this,
                    ),
                )
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Dismisses every popup opened by showPopup before the panel leaves the window, then drops
        // them from the list.
        for (element in this.popupWindows) {
            element.dismiss()
        }

        this.popupWindows.clear()
        super.onDetachedFromWindow()
    }

    protected override fun onFinishInflate() {
        super.onFinishInflate()
        // Tablets get a background drawable tinted with colorSurface; other screens show
        // background_view instead.
        if (RidibooksApp.isTabletScreen(this.getContext())) {
            var backgroundResId = R.drawable.bg_background_typo_settings
            if (RidibooksApp.isLargeScreenDevice(this.getContext())) {
                // The context must be a ReaderActivity here. Toolbar modes 2 and 4 pick their own
                // background drawable; other modes keep the default.
                val activity: ReaderActivity =
                    this
                        .getContext() as ReaderActivity
                when (activity.toolbar.mode) {
                    2 ->
                        backgroundResId = R.drawable.rounded_shape_white_bg_8dp
                    4 ->
                        backgroundResId = R.drawable.bg_background_typo_settings_navy
                }
            }

            val drawable: Drawable = ViewUtils2.drawable(backgroundResId, this)
            val tintColor: Int = ViewUtils2.color(ViewUtils2.themeAttr(R.attr.colorSurface, this), this)
            // SRC_IN keeps the drawable's shape and replaces its colour with the tint.
            // BlendModeColorFilter is available from API 29; older versions use the PorterDuff
            // overload.
            if (Build.VERSION.SDK_INT >= 29) {
                drawable.colorFilter = BlendModeColorFilter(tintColor, BlendMode.SRC_IN)
            } else {
                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            }

            this.setBackground(drawable)
        } else {
            this
                .findViewById<View?>(R.id.background_view)
                ?.setVisibility(View.VISIBLE)
        }

        // The margin row's icon and title come from the open columnWidthSetting* properties, so
        // subclasses can relabel the row.
        if (this.hasMargin()) {
            this
                .findViewById<ImageView>(R.id.margin_image)
                .setImageResource(this.columnWidthSettingIconResId)
            this
                .findViewById<TextView>(R.id.title_margin)
                .setText(this.columnWidthSettingTitle)
        }

        // Logs a screen view through RxBus on every inflation.
        RxBus.post(AnalyticsEvents.LogScreenView("typo_settings"))
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // On phones, the height is capped at 75% of the display. Integer.MIN_VALUE is the value of
        // MeasureSpec.AT_MOST, so a 2400 px display allows at most 1800 px. Tablets measure with
        // the spec as given.
        super.onMeasure(widthMeasureSpec, if (RidibooksApp.isTabletScreen(this.getContext())) heightMeasureSpec else View.MeasureSpec.makeMeasureSpec(
            (this.getResources().getDisplayMetrics().heightPixels * 0.75).toInt(),
            Integer.MIN_VALUE,
        ))
    }

    /**
     * Handlers are attached only to enabled rows; the theme buttons and the brightness bar are
     * always wired.
     */
    open fun bindListeners() {
        if (hasFontType()) {
            findViewById<View>(R.id.typo_settings_view_font_button).setOnClickListener(
                this.showFontTypePopupListener,
            )
        }

        if (hasAlignment()) {
            findViewById<View>(R.id.alignment_text).setOnClickListener(
                this.showAlignmentPopupListener,
            )
        }

        if (hasHighlight()) {
            // The toggles use touch listeners: TypoToggleListener is chosen by 0 here and by 1 for
            // the invert toggle.
            findViewById<View>(R.id.highlight_toggle).setOnTouchListener(
                TypoToggleListener(this, 0),
            )
        }

        // All theme buttons share one listener kind, chosen by 2.
        for (resId in COLOR_THEME_BUTTON_IDS) {
            findViewById<View>(resId)
                .setOnClickListener(TypoSettingsClickListener(this, 2))
        }

        if (hasPdfInvert()) {
            findViewById<View>(R.id.invert_toggle).setOnTouchListener(
                TypoToggleListener(this, 1),
            )
        }

        findViewById<SeekBar>(R.id.progress_brightness_bar).setOnSeekBarChangeListener(
            SeekBarListener(),
        )

        if (hasFontType()) {
            // The font selector area opens the same popup as the font button.
            findViewById<View>(R.id.font_selector_area).setOnClickListener(
                this.showFontTypePopupListener,
            )
        }

        if (hasFontSize()) {
            findViewById<ReaderSettingStepperView>(R.id.font_size_stepper)
                .setOnStepperClickListener(fontSizeStepperClickListener)
        }

        if (hasMargin()) {
            findViewById<ReaderSettingStepperView>(R.id.margin_stepper)
                .setOnStepperClickListener(this.columnWidthStepperClickListener)
        }
    }
}
