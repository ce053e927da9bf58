/*
 * Robolectric tests that drive the reader's settings as a user would and check that each choice
 * reaches the open reader and is stored. Each test imports and opens its own book from a temporary
 * folder through ReaderSide, then taps toolbar items, panel controls or settings rows. The helpers
 * openStory and openEpub return a reader only once its content is ready, and settingsOf builds the
 * settings activity from the intent the reader started. Choices land either in the shared
 * ReaderSettingsHolder preferences or in the book's own file read by BookReaderSettings.loadFrom,
 * and the @After step clears both so one test's choices do not carry into the next.
 */
package com.jalvinor.books.viewer.reader

import android.view.View
import android.widget.Spinner
import app.reader.ui.ReaderSettingsPanel
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.activity.PagingTouchModeSettingActivity
import com.jalvinor.books.viewer.reader.activity.ReaderInfoSettingsActivity
import com.jalvinor.books.viewer.reader.activity.ReaderSettingsActivity
import com.jalvinor.books.viewer.reader.bom.BomReaderActivity
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.pagebased.PageBasedReaderSettingsPanel
import com.jalvinor.books.viewer.reader.pagebased.PageBasedTypoSettingsPanel
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReaderSettingsTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The shared reader settings, and the settings file that later books start from, outlive a
     * test in this process (a device starts a new one).
     */
    @After
    fun forgetSharedSettings() {
        // commit() writes synchronously, so the preferences are already empty when the next test
        // starts.
        ReaderSettingsHolder.settings.preferences.edit().clear().commit()
        // delete() simply returns false when no default file was written, so this step also works
        // for tests that stored nothing.
        BookReaderSettings.defaultSettingsFile.delete()
    }

    /** A text book of 200 lines, imported and opened in the BOM reader once its book has loaded. */
    private fun openStory(): BomReaderActivity {
        val text = File(folder.root, "story.txt").apply { writeText((1..200).joinToString("\n") { "Line $it." }) }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        // takeIf turns false into null, so await keeps idling the main looper until the book
        // control reports it is initialized.
        ReaderSide.await { reader.isBookControlInitialized.takeIf { it } }
        return reader
    }

    /** An EPUB of three chapters, imported, opened and paginated in the EPUB reader once its page is ready. */
    private fun openEpub(): EPubReaderActivity {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root)) as EPubReaderActivity
        // Simulates the page script for 3 chapters of 2 pages each; the page controller is awaited
        // as ready only after that.
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }
        return reader
    }

    /** The settings screen that the reader's toolbar item 뷰어 설정 opens. */
    private fun settingsOf(reader: android.app.Activity): ReaderSettingsActivity {
        // Under Robolectric the click only records a started intent; nothing is created until an
        // activity is built from it, and nextStartedActivity takes that intent off the queue.
        reader.findViewById<View>(R.id.toolbar_reader_menu_settings).performClick()
        // setup() runs create, start, post-create, resume and visible, so the settings panel's
        // views exist and can be found.
        return Robolectric.buildActivity(ReaderSettingsActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
    }

    @Test
    fun aPagingEffectPickedInTheReaderSettingsIsStoredAndReachesTheOpenReader() {
        val reader = openStory()

        // Same steps as settingsOf, done inline so the started intent's target class can be
        // checked too.
        reader.findViewById<android.view.View>(R.id.toolbar_reader_menu_settings).performClick()
        val intent = shadowOf(reader).nextStartedActivity
        assertEquals(ReaderSettingsActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ReaderSettingsActivity::class.java, intent).setup().get()
        // An index into pagingEffects is used as a spinner position, so the test relies on both
        // listing the effects in the same order.
        val effects = (screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ReaderSettingsPanel).pagingEffects
        // Picks the first effect that differs from the current one, so the assertions cannot pass
        // with the setting left unchanged; if the current effect is at index 0, picked is 1.
        val picked = effects.indexOfFirst { it != reader.settings.pagingEffect }
        screen.findViewById<Spinner>(R.id.reader_settings_paging_effect_spinner).setSelection(picked)
        // The spinner reports its selection through a posted callback, so the looper is run before
        // the screen is left.
        ReaderSide.idle(100)
        screen.onBackPressedDispatcher.onBackPressed()
        ReaderSide.idle()

        // The effect must show both in the live reader's settings and in the file at fileToSave.
        assertEquals(effects[picked], reader.settings.pagingEffect)
        assertEquals(effects[picked], BookReaderSettings.loadFrom(reader.settings.fileToSave)!!.pagingEffect)
    }

    @Test
    fun theComicReadersViewAndReaderSettingsOpenTheirPanelsAndTurningDoubleTapZoomOffReachesTheOpenComic() {
        val reader = ReaderSide.importAndOpen(ReaderSide.comic(folder.root)) as ComicBookReaderActivity
        // The comic holds four page images, so a count of 4 means every page has been found.
        ReaderSide.await { reader.pageController.getPageCount().takeIf { it == 4 } }

        reader.findViewById<View>(R.id.toolbar_reader_menu_typo_settings).performClick()
        ReaderSide.idle(100)
        assertTrue(reader.findViewById<View>(R.id.typo_settings_container) is PageBasedTypoSettingsPanel)
        // A tap on the overlay closes the panel before the toolbar is used again.
        reader.findViewById<View>(R.id.overlay_container).performClick()

        val screen = settingsOf(reader)
        assertTrue(screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) is PageBasedReaderSettingsPanel)
        // One click is expected to leave double-tap zoom off, so the switch must start on.
        screen.findViewById<View>(R.id.book_reader_settings_double_tap_zoom_control).performClick()
        screen.onBackPressedDispatcher.onBackPressed()
        ReaderSide.idle()

        assertFalse(BookReaderSettings.loadFrom(reader.settings.fileToSave)!!.isDoubleTapScalingEnabled)
        // A double tap on the open comic's page no longer zooms it.
        ReaderSide.doubleTap(reader.pageContentView)
        // doubleTap waits 500 ms after the second tap for any zoom to finish; a scale of exactly 1
        // (tolerance 0) means no zoom took place.
        assertEquals(1f, reader.scale, 0f)
    }

    @Test
    fun aLargerFontAndADarkThemeFromTheReadersOwnPanelReachTheOpenBomReader() {
        val reader = openStory()
        // Page count at the default font size once paging is done, kept as the baseline.
        val pages = ReaderSide.await { reader.bookControl.pageLocations.takeIf { it.isPagingDone }?.size }!!

        reader.findViewById<View>(R.id.toolbar_reader_menu_typo_settings).performClick()
        ReaderSide.idle(100)
        reader.findViewById<View>(R.id.font_size_stepper).findViewById<View>(R.id.plusStepper).performClick()
        reader.findViewById<View>(R.id.overlay_container).performClick()
        // One plus step gives 7, so the level starts at 6 once @After has cleared the settings.
        assertEquals(7, reader.settings.fontSizeLevel)
        // Fewer lines fit a page at the larger size, so once paging finishes again the count must
        // exceed the baseline.
        assertTrue(ReaderSide.await { reader.bookControl.pageLocations.takeIf { it.isPagingDone }?.size }!! > pages)

        reader.findViewById<View>(R.id.toolbar_reader_menu_typo_settings).performClick()
        ReaderSide.idle(100)
        // The theme change recreates the activity; recreated catches the new instance through
        // onActivityCreated, and its theme is checked rather than the old reader's.
        val again = ReaderSide.recreated { reader.findViewById<View>(R.id.dark_theme_button).performClick() } as BomReaderActivity
        assertEquals(R.style.RidiTheme_Reader_CustomActionBar_Dark_B, again.themeResId)
    }

    @Test
    fun aFontPickedFromTheFontRowOfTheReadersOwnPanelShowsOnItsFontButton() {
        val reader = openStory()

        reader.findViewById<View>(R.id.toolbar_reader_menu_typo_settings).performClick()
        ReaderSide.idle(100)
        reader.findViewById<View>(R.id.font_selector_area).performClick()
        val list = shadowOf(ReaderSide.app).latestPopupWindow.contentView as android.widget.ListView
        // The first String item that differs from the current font; first throws if there is none,
        // which fails the test.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).let { it is String && it != reader.settings.fontName } }
        val picked = list.adapter.getItem(position) as String
        // The item view comes from the adapter and is clicked directly, so the click runs the
        // listener that view carries.
        list.adapter.getView(position, null, list).performClick()
        ReaderSide.idle(100)

        assertEquals(picked, reader.settings.fontName)
        val button = reader.findViewById<android.widget.TextView>(R.id.typo_settings_view_font_button)
        // The font button shows fontDisplayName of the picked font, not necessarily the raw name.
        assertEquals(com.jalvinor.books.viewer.reader.view.ReaderSettingPanel.fontDisplayName(picked), button.text.toString())
    }

    @Test
    fun theBrightnessBarOfTheReadersOwnPanelDimsTheOpenReader() {
        val reader = openStory()

        reader.findViewById<View>(R.id.toolbar_reader_menu_typo_settings).performClick()
        ReaderSide.idle(100)
        // slide places the touch a quarter of the track width in from the left padding when max is
        // 100, and sends down, move and up there.
        ReaderSide.slide(reader.findViewById(R.id.progress_brightness_bar), 25)

        // Progress 25 is expected to give brightness 0.25 and a dim overlay alpha of 0.6.
        assertEquals(0.25f, reader.brightnessController.getBrightness(), 0.01f)
        assertEquals(0.6f, reader.brightnessController.dimView.alpha, 0.01f)

        // The panel opened again shows its one bar where the reader's brightness is.
        reader.findViewById<View>(R.id.overlay_container).performClick()
        reader.findViewById<View>(R.id.toolbar_reader_menu_typo_settings).performClick()
        ReaderSide.idle(100)
        val panel = reader.findViewById<android.view.ViewGroup>(R.id.typo_settings_container)
        // Collects every SeekBar in the panel's tree, depth first.
        fun bars(view: View): List<android.widget.SeekBar> = when (view) {
            is android.widget.SeekBar -> listOf(view)
            is android.view.ViewGroup -> (0 until view.childCount).flatMap { bars(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Exactly one shown bar at 25 proves both that only one brightness bar is visible and that
        // it reflects the reader's brightness.
        assertEquals(listOf(25), bars(panel).filter { it.isShown }.map { it.progress })
    }

    @Test
    fun thePlusOfTheEpubReadersLineHeightStepperWidensTheLines() {
        val reader = openEpub()
        // Read before the panel opens, so a single plus step must raise it by exactly one.
        val level = reader.settings.lineHeightLevel

        reader.findViewById<View>(R.id.toolbar_reader_menu_typo_settings).performClick()
        ReaderSide.idle(100)
        reader.findViewById<View>(R.id.line_height).findViewById<View>(R.id.plusStepper).performClick()
        ReaderSide.idle(100)

        assertEquals(level + 1, reader.settings.lineHeightLevel)
    }

    @Test
    fun aLargerFontAndADarkThemeFromTheReadersOwnPanelReachTheOpenEpubReader() {
        val reader = openEpub()
        // Baseline size from the rendering context, compared below with the web view's default
        // font size.
        val size = reader.renderingContext.fontSize

        reader.findViewById<View>(R.id.toolbar_reader_menu_typo_settings).performClick()
        ReaderSide.idle(100)
        reader.findViewById<View>(R.id.font_size_stepper).findViewById<View>(R.id.plusStepper).performClick()
        ReaderSide.idle(100)
        // The open chapter is loaded again into the page, whose default font size is the larger one.
        val page = reader.webView.webView
        // The reload must carry the larger default size and the chapter that was open.
        assertTrue(page.settings.defaultFontSize > size)
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("Chapter 1"))
        // and its pages are counted again at that size.
        assertEquals(page.settings.defaultFontSize, ReaderSide.await { reader.pageController.pagination }!!.jsController.webView.settings.defaultFontSize)

        // The page script, idle once the chapter is laid out again, brings the settings back.
        (shadowOf(page).getJavascriptInterface("android") as EPubReaderActivity).onWebViewIdle(reader.pageController.getSpineIndex())
        // The idle callback gets the current spine index, and the panel is expected to show again
        // once the looper has run.
        ReaderSide.idle(100)
        assertTrue(reader.overlayFragment is app.callbacks.TypoSettingsFragment)
        val again = ReaderSide.recreated { reader.findViewById<View>(R.id.dark_theme_button).performClick() } as EPubReaderActivity
        assertEquals(R.style.RidiTheme_Reader_CustomActionBar_Dark_B, again.themeResId)
    }

    @Test
    fun theScrollOptionOfTheEpubSettingsLaysTheOpenBookOutInScrollModeAndBack() {
        val reader = openEpub()
        val screen = settingsOf(reader)
        // Reads the last HTML loaded into the displayed web view, so each call sees the latest
        // reload.
        fun chapter() = shadowOf(reader.webView.webView).lastLoadDataWithBaseURL.data

        // In scroll mode the chapter is one column that grows downwards: no page columns.
        screen.findViewById<View>(R.id.scroll_checkbox).performClick()
        ReaderSide.idle(100)
        assertTrue(reader.renderingContext.scrollMode)
        // The absence of column-width in the chapter markup is what shows scroll layout; turning
        // the option off must bring it back.
        assertTrue(chapter().contains("Chapter 1") && !chapter().contains("column-width"))

        screen.findViewById<View>(R.id.scroll_checkbox).performClick()
        ReaderSide.idle(100)
        assertTrue(!reader.renderingContext.scrollMode && chapter().contains("column-width"))
    }

    @Test
    fun theInfoAndTouchScreensOfTheReaderSettingsShowTheirOptionsAndReachTheOpenReader() {
        val reader = openStory()
        val settings = settingsOf(reader)

        settings.findViewById<View>(R.id.reader_settings_paging_touch_popup).performClick()
        val touch = Robolectric.buildActivity(PagingTouchModeSettingActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        touch.findViewById<View>(R.id.reverse_mode_button).performClick()
        // The reader's touch mode changes as soon as the button is clicked, without the touch
        // screen closing.
        assertEquals(CommonReaderSettings.PagingMoveMode.REVERSE, reader.settings.pagingTouchMode)
        // The summary text on the settings screen reflects the new mode as well.
        assertEquals("다음 페이지 / 이전 페이지", settings.findViewById<android.widget.TextView>(R.id.reader_settings_paging_touch_text).text)

        settings.findViewById<View>(R.id.reader_settings_info_display_container).performClick()
        val info = Robolectric.buildActivity(ReaderInfoSettingsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // Scoping the lookup to right_info_group picks the instance of that id inside the right
        // group.
        info.findViewById<android.view.ViewGroup>(R.id.right_info_group).findViewById<View>(R.id.left_info_progress_setting_button).performClick()
        info.finish()
        val progress = reader.findViewById<android.widget.TextView>(R.id.reader_info_right)
        // Waits until the right info text ends with %, meaning progress is shown as a percentage.
        assertTrue(ReaderSide.await { progress.text.takeIf { it.endsWith("%") } } != null)
    }

    /** The rows of a settings screen that show, in the order of its column. */
    private fun shownRows(screen: android.app.Activity): List<View> {
        // The rotation-lock row's parent is taken as the column that holds every row.
        val column = screen.findViewById<View>(R.id.reader_settings_rotation_lock_layout).parent as android.view.ViewGroup
        // Rows that are GONE or INVISIBLE or laid out with zero height are left out.
        return (0 until column.childCount).map { column.getChildAt(it) }.filter { it.visibility == View.VISIBLE && it.height > 0 }
    }

    @Test
    fun eachToggleRowOfTheReaderSettingsIsStoredAndReachesTheOpenReader() {
        val reader = ReaderSide.importAndOpen(ReaderSide.comic(folder.root)) as ComicBookReaderActivity
        ReaderSide.await { reader.pageController.getPageCount().takeIf { it == 4 } }
        val screen = settingsOf(reader)

        // Each of the five rows is clicked once and is expected to turn its option on from the
        // cleared defaults.
        for (row in listOf(R.id.reader_settings_rotation_lock_container, R.id.reader_settings_volume_key_container,
                R.id.reader_settings_vertical_page_control_mode_container, R.id.reader_settings_keep_scroll_offset,
                R.id.reader_settings_page_based_single_page_on_first_container)) {
            screen.findViewById<View>(row).performClick()
        }
        ReaderSide.idle(100)
        // The screen closes as a back press closes it on a device (Robolectric's back press skips the screen's finish()).
        screen.finish()
        ReaderSide.idle()

        val shared = ReaderSettingsHolder.settings
        // These four options live in the shared settings, not in the book file.
        assertTrue(shared.isRotationLocked && shared.isVolumeKeyPagingEnabled && shared.isVerticalPageControlModeEnabled && shared.isKeepScrollOffsetEnabled)
        // The first page stands alone (its switch is on when it does not), kept in the book's own settings file.
        assertTrue(ReaderSide.await { BookReaderSettings.loadFrom(reader.settings.fileToSave)?.takeIf { it.isPageBasedSinglePageModeOnFirst } } != null)
        // With rotation locked, the reader is expected to request sensor portrait.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, reader.requestedOrientation)
        assertTrue(reader.readerView.keepScrollOffsetEnabled && reader.pageSpreadPolicy.offsetFirst)
    }

    @Test
    fun theBomSettingsShowTheirRowsOneUnderAnotherEachWithItsWord() {
        val reader = openStory()
        val screen = settingsOf(reader)
        ReaderSide.idle(100)

        val rows = shownRows(screen)
        // At least six rows must be shown on the BOM settings screen.
        assertTrue(rows.size >= 6)
        // zipWithNext pairs each row with the next one; top at or below the previous bottom means
        // no two rows overlap.
        rows.zipWithNext().forEach { (above, below) -> assertTrue(below.top >= above.bottom) }
        for (word in listOf("페이지 넘김 효과", "밝기 조절 제스처", "볼륨 키로 페이지 넘기기", "상하 페이지 넘김", "화면 회전 잠금")) {
            // The word doubles as the failure message, and !! fails the test when no clickable
            // view carries it.
            assertTrue(word, ReaderSide.button(screen.window.decorView, word)!!.isShown)
        }
    }

    @Test
    fun theEpubSettingsShowEachRowOnceAndTheirOwnRowsWork() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root)) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)
        val screen = settingsOf(reader)
        ReaderSide.idle(100)

        val rows = shownRows(screen)
        rows.zipWithNext().forEach { (above, below) -> assertTrue(below.top >= above.bottom) }
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is android.widget.TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
            view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        val words = rows.flatMap { texts(it) }
        // Equal to its distinct form only when no label appears twice among the shown rows.
        assertEquals(words.distinct(), words)
        assertTrue(words.containsAll(listOf("각주 팝업", "밝기 조절 제스처", "스크롤 보기")))

        ReaderSide.button(screen.window.decorView, "밝기 조절 제스처")!!.performClick()
        ReaderSide.button(screen.window.decorView, "각주 팝업")!!.performClick()
        // The brightness gesture is kept in the shared settings.
        assertTrue(ReaderSettingsHolder.settings.isBrightnessGestureEnabled)
        // In scroll mode the brightness gesture row shows off and cannot be used; the stored value stays.
        screen.findViewById<View>(R.id.scroll_checkbox).performClick()
        ReaderSide.idle(100)
        val gesture = screen.findViewById<android.widget.CompoundButton>(R.id.reader_settings_brightness_gesture_enable)
        // Both must be false: the switch shows unchecked and cannot be used.
        assertFalse(gesture.isChecked || gesture.isEnabled)
        screen.finish()
        ReaderSide.idle()
        // The footnote popup click turned footnotes off, which is stored in the book's own file.
        assertTrue(ReaderSide.await { BookReaderSettings.loadFrom(reader.settings.fileToSave)?.takeIf { it.isEpubFootnoteDisabled } } != null)
        // Scroll mode only changed the switch's display; the stored gesture setting is still on.
        assertTrue(ReaderSettingsHolder.settings.isBrightnessGestureEnabled)
    }
}

