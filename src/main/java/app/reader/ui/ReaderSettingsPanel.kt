/*
 * Provides a base settings panel for the reader that subclasses tailor by overriding the supports…
 * flags and the paging-effect lists. When inflation finishes, the rows for supported features are
 * revealed. bindSettings then copies a BookReaderSettings and facts about the book into the
 * switches, spinner and labels, and wires click listeners that hold this panel. While the panel is
 * attached it listens on RxBus for settings, app-running and paging-mode events and refreshes its
 * labels. Most helpers read the lateinit settings field, so bindSettings must run before them.
 */
package app.reader.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.isVisible
import app.reader.SettingsSpinnerItemListener
import autodispose2.android.scope
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.CommonReaderSettings
import com.jalvinor.books.viewer.reader.ReaderSettings
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent
import com.jalvinor.books.viewer.reader.ServiceStatusHolder
import com.jalvinor.books.viewer.reader.SoraAppRunningUpdatedEvent

abstract class ReaderSettingsPanel(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), ReaderSettingsBinder {

    /**
     * This is assigned only in bindSettings. Any helper that reads it earlier, for example an
     * event arriving before binding, throws UninitializedPropertyAccessException.
     */
    lateinit var settings: BookReaderSettings
    /**
     * This is derived in bindSettings and decides whether the auto-next-book row is shown and
     * wired.
     */
    private var isSeriesBook: Boolean = false
    private var isManga: Boolean = false

    open fun supportsPagingEffect(): Boolean = true
    /**
     * These two lists are parallel, so index i of pagingEffects is the effect code shown with
     * label i of availablePagingEffects. An override must keep both lists the same length and
     * order.
     */
    open val pagingEffects: List<Int> = listOf(3, 1, 0)
    open val availablePagingEffects: List<String> = listOf("서서히 나타남", "슬라이드 효과", "효과 없음")

    open fun supportsDoublePage(): Boolean = true
    open fun supportsEpubFootnote(): Boolean = false
    open fun supportsKeepScrollOffset(): Boolean = false
    open fun supportsInfoDisplay(): Boolean = true
    open fun supportsBrightnessGesture(): Boolean = true

    /**
     * Being final, this keeps the same visibility rules for all subclasses, which steer it only
     * through the supports… flags.
     */
    final override fun onFinishInflate() {
        super.onFinishInflate()

        if (supportsDoublePage()) findViewById<View>(R.id.reader_settings_double_page_container).isVisible = true
        if (supportsEpubFootnote()) findViewById<View>(R.id.reader_settings_epub_footnote_layout).isVisible = true
        val brightnessGestureSupported = supportsBrightnessGesture()
        // Only this lookup tolerates a missing view. The brightness, rotation and double-page
        // lookups would throw if their layout lacked the id.
        findViewById<View>(R.id.reader_settings_volume_key_layout)?.isVisible = true
        if (brightnessGestureSupported) findViewById<View>(R.id.reader_settings_brightness_gesture_layout).isVisible = true
        // The rotation-lock row is shown for every panel, whatever the flags say.
        findViewById<View>(R.id.reader_settings_rotation_lock_layout).isVisible = true

        RxBus.post(
            AnalyticsEvents.LogScreenView("reader_settings")
        )
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Each subscription uses the View scope from autodispose, so it ends when the panel
        // detaches and is made again on the next attach.
        RxBus.getEventStream<ReaderSettingsChangedEvent>(
            ReaderSettingsChangedEvent::class.java
        ).autoDispose(scope())
            .subscribe {
                // This refreshes the info display text whenever any reader setting change is
                // posted.
                updateInfoDisplay()
            }

        RxBus.getEventStream<SoraAppRunningUpdatedEvent>(
            SoraAppRunningUpdatedEvent::class.java
        ).autoDispose(scope())
            .subscribe {
                updatePagingTouchLabels()
            }
        // The touch screen's choice (PagingTouchModeSettingActivity) shows in its row on return.
        RxBus.getEventStream(com.jalvinor.books.viewer.reader.PagingModeChangedEvent::class.java)
            .autoDispose(scope())
            .subscribe { updatePagingTouchLabels() }
    }

    override fun bindSettings(readerSettings: BookReaderSettings, book: Book) {
        settings = readerSettings
        // A trial book counts as non-series even if it has a seriesId. For example, isTrial = true
        // with seriesId "S1" gives false.
        isSeriesBook =  !book.isTrial && book.seriesId != null
        isManga = book.isManga

        // 싱글 / 더블 페이지 설정
        if (supportsDoublePage()) {
            val landscapeDoublePageEnable = settings.isDoublePageEnabledInLandscapeMode
            findViewById<CompoundButton>(R.id.reader_settings_landscape_double_page).isChecked = landscapeDoublePageEnable
            val portraitDoublePageEnable = settings.isDoublePageEnabledInPortraitMode
            findViewById<CompoundButton>(R.id.reader_settings_portrait_double_page).isChecked = portraitDoublePageEnable
            // The single-page-on-first toggle is visible only for the comic and pdf formats.
            findViewById<View>(R.id.reader_settings_page_based_single_page_on_first).isVisible = listOf("comic", "pdf").contains(book.format)
            // The container is disabled unless at least one orientation uses double pages, and the
            // check state is only loaded in that case.
            findViewById<View>(R.id.reader_settings_page_based_single_page_on_first_container).isEnabled = landscapeDoublePageEnable || portraitDoublePageEnable
            if (landscapeDoublePageEnable || portraitDoublePageEnable ) {
                val pageBasedSinglePageMode = settings.isPageBasedSinglePageModeOnFirst
                // The switch shows the inverse of the stored flag, so a stored true appears
                // unchecked.
                findViewById<CompoundButton>(R.id.reader_settings_page_based_single_page_on_first_enable).isChecked =
                    !pageBasedSinglePageMode
            }
        }

        // 페이징 효과
        if (supportsPagingEffect()) {
            findViewById<View>(R.id.reader_settings_paging_effect_layout).isVisible = true
            // The adapter is built from the labels, so spinner positions line up with indexes in
            // pagingEffects.
            val adapter = ArrayAdapter(context, R.layout.auto_next_book_time_spinner, availablePagingEffects)
            adapter.setDropDownViewResource(R.layout.auto_next_book_time_spinner_dropdown_item)

            findViewById<Spinner>(R.id.reader_settings_paging_effect_spinner).apply {
                this.adapter = adapter
                // An effect code missing from pagingEffects gives -1 here.
                setSelection(getInitialPagingEffectIndex())
            }
        }

        if (supportsKeepScrollOffset()) {
            findViewById<View>(R.id.reader_settings_keep_scroll_offset).isVisible = true
        }

        // 화면 밝기 터치 on/off
        if (supportsBrightnessGesture()) {
            findViewById<CompoundButton>(R.id.reader_settings_brightness_gesture_enable).isChecked = settings.isBrightnessGestureEnabled
        }

        // 세로/가로 화면 고정
        val rotationLocked = settings.isRotationLocked
        findViewById<CompoundButton>(R.id.reader_settings_rotation_lock).isChecked = rotationLocked

        if (supportsEpubFootnote()) {
            // 각주 on/off
            val footnoteDisabled = settings.isEpubFootnoteDisabled
            findViewById<CompoundButton>(R.id.reader_settings_epub_footnote_enable).isChecked = !footnoteDisabled
        }

        // 정보표시
        if (supportsInfoDisplay()) {
            findViewById<View>(R.id.reader_settings_info_display_container).isVisible = true
            updateInfoDisplay()
        }

        // 스크롤 위치 유지
        if (supportsKeepScrollOffset()) {
            (findViewById<View>(R.id.reader_settings_keep_scroll_offset_enable) as Checkable).apply {
                isChecked = settings.isKeepScrollOffsetEnabled
                // With instant = true, the spinner's enabled state and alpha are set without
                // animation when the panel is first bound.
                updatePagingEffectState(instant = true)
            }
        }

        // 시리즈북 자동보기
        if (isSeriesBook) {
            findViewById<View>(R.id.reader_settings_auto_next_book).isVisible = true
            findViewById<CompoundButton>(R.id.reader_settings_auto_next_book_enable).isChecked =
                settings.isAutoNextBookEnabled()
            // The row text includes the book's countUnit, so the wording follows the book's unit.
            findViewById<TextView>(R.id.reader_settings_auto_next_book_text).text =
                "다음${book.countUnit} 자동으로 보기"
        }

        // The listeners and labels are set after the fields above, because setupClickListeners
        // reads isSeriesBook and the labels read settings.
        setupClickListeners()
        updatePagingTouchLabels()

        findViewById<CompoundButton>(R.id.reader_settings_volume_key_paging_mode_enable)?.apply {
            isChecked = settings.isVolumeKeyPagingEnabled()
        }

        findViewById<CompoundButton>(R.id.reader_settings_vertical_page_control_mode_enable)?.apply {
            // Reversed-direction books use the separate reverse flag for vertical page control.
            isChecked = if (isReversedDirection())
                settings.isVerticalReversePageControlModeEnabled()
            else
                settings.isVerticalPageControlModeEnabled()

            val verticalPageControlModeActive = isChecked
            // While vertical page control is on, the paging-touch row is disabled and dimmed to
            // half alpha. This only reflects the state at bind time.
            this@ReaderSettingsPanel.findViewById<View>(R.id.reader_settings_paging_touch_popup).apply {
                isEnabled = !verticalPageControlModeActive
                alpha = if (verticalPageControlModeActive) 0.5f else 1.0f
            }
        }
    }

    open fun getInitialPagingEffectIndex(): Int {
        // For example, with the default list, effect 3 maps to index 0, effect 1 to index 1 and
        // effect 0 to index 2.
        return pagingEffects.indexOf(settings.getPagingEffect())
    }

    open fun setupClickListeners() {
        if (supportsDoublePage()) {
            // The integer given to each ReaderSettingsClickListener selects which row's action it
            // performs, so each row gets a distinct value.
            findViewById<View>(R.id.reader_settings_page_based_single_page_on_first_container).setOnClickListener(ReaderSettingsClickListener(this, 0))
            val landscapeDoublePage = findViewById<CompoundButton>(R.id.reader_settings_landscape_double_page)
            val portraitDoublePage = findViewById<CompoundButton>(R.id.reader_settings_portrait_double_page)
            findViewById<View>(R.id.reader_settings_landscape_double_page_container).setOnClickListener(
                DoublePageToggleListener(this, landscapeDoublePage, 0)
            )
            findViewById<View>(R.id.reader_settings_portrait_double_page_container).setOnClickListener(
                DoublePageToggleListener(this, portraitDoublePage, 1)
            )
            // One listener instance watches both orientation switches and holds references to
            // both.
            val onDoublePageCheckedChangeListener = DoublePageCheckListener(landscapeDoublePage, portraitDoublePage, this)
            landscapeDoublePage.setOnCheckedChangeListener(onDoublePageCheckedChangeListener)
            portraitDoublePage.setOnCheckedChangeListener(onDoublePageCheckedChangeListener)
        }
        if (supportsPagingEffect()) {
            val spinner = findViewById<Spinner>(R.id.reader_settings_paging_effect_spinner)
            findViewById<View>(R.id.reader_settings_paging_effect_container).setOnClickListener(SpinnerClickListener(spinner, 0))
            // The spinner's item selection goes through SettingsSpinnerItemListener with this
            // panel and selector 1.
            spinner.onItemSelectedListener = SettingsSpinnerItemListener(this, 1)
        }
        if (supportsBrightnessGesture()) {
            findViewById<View>(R.id.reader_settings_brightness_gesture_container).setOnClickListener(ReaderSettingsClickListener(this, 9))
        }
        findViewById<View>(R.id.reader_settings_rotation_lock_container).setOnClickListener(ReaderSettingsClickListener(this, 1))
        if (supportsEpubFootnote()) {
            findViewById<View>(R.id.reader_settings_epub_footnote_container).setOnClickListener(ReaderSettingsClickListener(this, 2))
        }
        if (supportsKeepScrollOffset()) {
            findViewById<View>(R.id.reader_settings_keep_scroll_offset).setOnClickListener(ReaderSettingsClickListener(this, 3))
        }

        if (isSeriesBook) {
            findViewById<View>(R.id.reader_settings_auto_next_book).setOnClickListener(ReaderSettingsClickListener(this, 4))
        }

        findViewById<View>(R.id.reader_settings_volume_key_container)?.setOnClickListener(
            ReaderSettingsClickListener(this, 5)
        )
        findViewById<View>(R.id.reader_settings_paging_touch_popup)?.setOnClickListener(
            ReaderSettingsClickListener(this, 6)
        )
        findViewById<View>(R.id.reader_settings_vertical_page_control_mode_container)?.setOnClickListener(
            ReaderSettingsClickListener(this, 7)
        )

        // Only the reversed case rewrites the description, so the layout's own text stays in place
        // otherwise.
        if (isReversedDirection()) {
            findViewById<TextView>(R.id.reader_settings_paging_touch_description)?.text =
                "반대 방향(←)으로 보는 작품 터치 설정"
        }

        if (supportsInfoDisplay()) {
            findViewById<View>(R.id.reader_settings_info_display_container).setOnClickListener(ReaderSettingsClickListener(this, 8))
        }
    }

    open fun updateInfoDisplay() {
        // This reads the app-wide default settings rather than the bound settings field, so it
        // works before bindSettings has run.
        val readerSettings = ReaderSettings.getDefaultSettings()
        if (supportsInfoDisplay()) {
            findViewById<TextView>(R.id.reader_settings_info_display_popup_item).text =
                readerSettings.leftInfoDisplayType.label() + " / " +
                readerSettings.rightInfoDisplayType.label()
        }
    }

    fun updatePagingTouchLabels() {
        findViewById<TextView>(R.id.reader_settings_paging_touch_text)?.apply {
            // Reversed-direction books show the separate reverse touch mode.
            val reverse = isReversedDirection()
            val pagingTouch = if (reverse) {
                settings.reversePagingTouchMode
            } else {
                settings.pagingTouchMode
            }
            // Labels for the first and second touch area
            val next = when (pagingTouch) {
                CommonReaderSettings.PagingMoveMode.NORMAL -> "이전"
                else -> "다음"
            }
            val prev = when (pagingTouch) {
                CommonReaderSettings.PagingMoveMode.REVERSE -> "이전"
                else -> "다음"
            }
            text = "$next 페이지 / $prev 페이지"
        }
    }

    fun updatePagingEffectState(instant: Boolean) {
        val keepScrollOffset = settings.isKeepScrollOffsetEnabled
        if (supportsPagingEffect()) {
            val spinner = findViewById<View>(R.id.reader_settings_paging_effect_spinner) as Spinner
            val container = findViewById<View>(R.id.reader_settings_paging_effect_container)

            // The sliding flag picks the effect code 1 or 0 and looks up its position. With the
            // default list, true gives 1 and false gives 2, and an override lacking that code
            // gives -1.
            val currentSlidingEffectIndex = pagingEffects.indexOf(
                if (settings.isPageBasedSlidingEffectEnabled) 1 else 0
            )

            // Keeping the scroll offset locks the effect control, so both the container and the
            // spinner are disabled.
            container.isEnabled = !keepScrollOffset
            spinner.isEnabled = !keepScrollOffset

            spinner.setSelection(
                if (keepScrollOffset) {
                    // When the scroll offset is kept, the spinner is forced onto the no-effect
                    // code 0, which is index 2 in the default list.
                    pagingEffects.indexOf(0)
                } else {
                    currentSlidingEffectIndex
                },
            )
            // A ServiceStatusHolder is emitted on every call, including the instant call made
            // during binding.
            RxBus.emit(ServiceStatusHolder())
            // The dimming is animated over 200 ms, except when instant is true, where it is
            // applied at once.
            container.animate().setDuration(if (instant) 0L else 200L).alpha(if (keepScrollOffset) 0.5f else 1.0f)
        }
    }

    fun isReversedDirection(): Boolean {
        // Manga counts as reversed even when the page direction is not RTL.
        return isManga || settings.isPageDirectionRTL
    }

    fun CommonReaderSettings.InfoDisplayType.label(): String {
        // Because the when is exhaustive, adding a new InfoDisplayType stops this from compiling
        // until it gets a label.
        return when (this) {
            CommonReaderSettings.InfoDisplayType.TOC_LABEL -> "챕터 제목"
            CommonReaderSettings.InfoDisplayType.PAGE_NUMBER -> "페이지 번호"
            CommonReaderSettings.InfoDisplayType.READING_PROGRESS -> "독서 진행률"
            CommonReaderSettings.InfoDisplayType.CLOCK -> "시계"
            CommonReaderSettings.InfoDisplayType.NONE -> "표시 안 함"
        }
    }
}
