package com.jalvinor.books.viewer.bridge

import android.app.Activity
import android.graphics.PixelFormat
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.library.LibraryRepository
import app.library.ui.SortDialog
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.google.android.material.tabs.TabLayout
import com.jalvinor.books.viewer.AppLaunch
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.bridge.LibraryJobsTest.Companion.epub
import com.jalvinor.books.viewer.bridge.LibraryJobsTest.Companion.mountLibrary
import com.jalvinor.books.viewer.bridge.LibraryJobsTest.Companion.settle
import com.jalvinor.books.viewer.bridge.LibraryJobsTest.Companion.views
import com.jalvinor.books.viewer.bridge.LibraryJobsTest.Companion.waitForText
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.activity.LoginActivityTest
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.main.fragment.LibrarySearchedBooksFragment
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookGridView
import com.jalvinor.books.viewer.reader.ReaderSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The library screen as the reader sees it on a phone: where its list, bar, texts and drawers are, and what a finger on them reaches. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryScreenTest {
    @Before
    fun signIn() = LibraryJobsTest.signInToServer()

    @After
    fun leaveTheLibrary() = LibraryJobsTest.leaveMountedLibrary()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))

    /** The app from its launcher with an imported book of that title, and the library view on "내 서재" listing it. */
    private fun libraryWith(title: String): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val screen = AppLaunch.start(app, AppLaunch.launcherIntent(app)) as MainActivity
        screen.importFiles(listOf(Uri.fromFile(epub("$title.epub", title, "Ana Reis"))))
        ReaderSide.await { LibraryRepository.getInstance().realm.where(Book::class.java).equalTo("title", title).findFirst() }
        mountLibrary(screen, "내 서재")
        assertTrue(waitForText(screen, title))
        return screen
    }

    private fun MainActivity.library() = supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single()

    private fun rect(v: View) = IntArray(2).let { v.getLocationInWindow(it); Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /** The view that the reader sees at that point of the window: the last drawn of the shown views under it that draw something there. */
    private fun seenAt(v: View, x: Int, y: Int): View? = v.takeIf { it.isShown && rect(it).contains(x, y) }?.let { shown ->
        (shown as? ViewGroup)?.let { g -> (g.childCount - 1 downTo 0).firstNotNullOfOrNull { seenAt(g.getChildAt(it), x, y) } }
            ?: shown.takeIf { it.background != null || (it as? TextView)?.text?.isNotEmpty() == true || (it as? android.widget.ImageView)?.drawable != null }
    }

    /** Whether the reader sees [v], or a view in it, at that point of the window. */
    private fun seesAt(screen: Activity, x: Int, y: Int, v: View) =
        generateSequence(seenAt(screen.window.decorView, x, y)) { it.parent as? View }.any { it === v }

    /** A finger taps the middle of [v] on the screen. */
    private fun tap(screen: Activity, v: View) {
        val at = rect(v)
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, at.exactCenterX(), at.exactCenterY(), 0))
        }
        idle()
    }

    /** Whether [test] passes within 20 seconds of the app's clock. */
    private fun until(test: () -> Boolean): Boolean {
        repeat(40) { if (test()) return true; idle() }
        return test()
    }

    /** Searches the library for [word], as the reader does in the search field, and returns the results' view once loaded. */
    private fun search(screen: MainActivity, word: String): View {
        val bar = screen.library().binding.topBar
        bar.searchInput.setText(word)
        bar.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val results = ReaderSide.await {
            idle()
            screen.library().childFragmentManager.fragments.filterIsInstance<LibrarySearchedBooksFragment>().singleOrNull()
                ?.takeIf { it.viewModel.books.value != null && !it.viewModel.loading.get() }
        }!!
        idle()
        return results.requireView()
    }

    @Test
    fun theListFillsTheRoomUnderTheBarsAndTheSearchResultsCoverItWhileShown() {
        val screen = libraryWith("Room Finch")
        val library = screen.library().binding
        // The room under the tabs and the bar, down to the download count's row.
        val countRow = screen.findViewById<View>(R.id.download_count_status_view).parent as View
        val room = Rect(0, rect(library.topSubBar).bottom, screen.window.decorView.width, rect(countRow).top)

        assertEquals(room, rect(library.pullToRefresh))
        library.topBar.librarySearchButton.performClick()
        val results = search(screen, "lighthouse")
        assertEquals(room, rect(results))
        // In the room the reader sees the results, not the list beneath them.
        assertTrue(seesAt(screen, room.centerX(), room.centerY(), results))
    }

    @Test
    fun theEmptyListTextShowsOnlyWhenTheListHasNoBooks() {
        val screen = libraryWith("Empty Wren")
        val texts = AppLaunch.visibleTexts(screen.window.decorView)
        assertFalse(texts.toString(), texts.any { it.startsWith("구매 목록이나 내 책장에서") || it.endsWith("작품이 없습니다.") })

        screen.library().binding.topBar.librarySearchButton.performClick()
        search(screen, "lighthouse")
        assertTrue(waitForText(screen, "The Lighthouse Keeper"))
        assertFalse(AppLaunch.visibleTexts(screen.window.decorView).any { it.endsWith("에 관한 검색 결과가 없습니다.") })
        search(screen, "zeppelin")
        assertTrue(waitForText(screen, "'zeppelin'에 관한 검색 결과가 없습니다."))
    }

    @Test
    fun theSubBarShowsItsControlsInARowUnderTheTabsAndEachTakesATap() {
        val screen = libraryWith("Row Heron")
        val bar = screen.library().binding.topSubBar.binding
        val tabs = views(screen.window.decorView).filterIsInstance<TabLayout>().single()
        val controls = listOf(bar.frame, bar.filterButton, bar.searchButton, bar.moreButton)

        // Each with a word or a shape: the frame with the chosen filter's name.
        assertEquals(listOf("전체"), AppLaunch.visibleTexts(bar.frame))
        assertEquals("편집", bar.filterButton.text)
        assertNotNull(bar.searchButton.drawable)
        assertNotNull((bar.moreButton as android.widget.ImageView).drawable)
        // Side by side, left to right, in one row under the tabs.
        val places = controls.map { rect(it) }
        assertTrue(places.toString(), places.all { !it.isEmpty && it.top >= rect(tabs).bottom && Math.abs(it.centerY() - places[0].centerY()) <= 2 })
        assertTrue(places.toString(), places.zipWithNext().all { (a, b) -> a.right <= b.left })

        tap(screen, bar.frame)
        settle(screen)
        assertTrue(screen.drawerLayout.isDrawerOpen(Gravity.START))
        screen.drawerLayout.closeDrawer(Gravity.START)
        settle(screen)
        tap(screen, bar.moreButton)
        assertTrue((ShadowDialog.getLatestDialog() as SortDialog).isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        tap(screen, bar.filterButton)
        // The edit tools come over the row, with the word that ends edit mode.
        val done = screen.findViewById<TextView>(R.id.edit_cancel_button)
        assertTrue(until { done.isShown && done.width > 0 && done.text == "완료" })
        tap(screen, done)
        // Edit mode ends, and its tools fade away from over the row.
        assertTrue(until { screen.library().viewModel.editAction.value == null && !bar.toolBar.isShown })
        // Not searching, the reader sees the tabs in the top row, with no search field over them.
        val top = screen.library().binding.topBar
        assertTrue(rect(tabs).let { seesAt(screen, it.left + 20, it.centerY(), tabs) })
        assertFalse(top.searchInput.isShown)
        tap(screen, bar.searchButton)
        assertTrue(screen.library().viewModel.isSearchMode.value!!)
        // During the search, its field and the shape that ends it stand side by side in that row, over the tabs.
        val field = rect(top.searchInput)
        val close = rect(top.searchCancelButton)
        assertTrue("$field $close", !field.isEmpty && !close.isEmpty && field.right <= close.left && field.bottom <= rect(tabs).bottom + 2)
        assertNotNull(top.searchCancelButton.drawable)
        assertTrue(seesAt(screen, field.centerX(), field.centerY(), top.searchInput))
        tap(screen, top.searchCancelButton)
        assertFalse(screen.library().viewModel.isSearchMode.value!!)
        assertFalse(top.searchInput.isShown)
    }

    /** The drawer of that id, opened, lies over the library, opaque, and its rows' texts (with [rows] among them) fit in it on one line. */
    private fun assertDrawerShowsItsRows(screen: MainActivity, id: Int, vararg rows: String) {
        val drawer = screen.findViewById<View>(id)
        val box = rect(drawer)
        assertEquals(PixelFormat.OPAQUE, drawer.background?.opacity)
        val texts = views(drawer).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotBlank() }
        assertTrue(texts.map { it.text }.toString(), texts.map { it.text.toString() }.containsAll(rows.toList()))
        texts.forEach { text ->
            val at = rect(text)
            assertTrue("${text.text} $at $box", box.contains(at) && text.paint.measureText(text.text.toString()) <= text.width - text.totalPaddingLeft - text.totalPaddingRight)
            assertTrue(text.text.toString(), seesAt(screen, at.centerX(), at.centerY(), drawer))
        }
    }

    /** The controls after the drawer's title in its header's row, left to right, each seen at its place. */
    private fun headerControls(screen: MainActivity, id: Int, title: String): List<View> {
        val heading = views(screen.findViewById(id)).single { (it as? TextView)?.text == title }
        val controls = (heading.parent as ViewGroup).let { row -> (row.indexOfChild(heading) + 1 until row.childCount).map { row.getChildAt(it) } }.filter { it.isShown }
        controls.forEach { control ->
            val at = rect(control)
            assertTrue("$at ${rect(heading)}", !at.isEmpty && Math.abs(at.centerY() - rect(heading).centerY()) <= at.height() / 2 && at.left >= rect(heading).right)
            assertTrue(seesAt(screen, at.centerX(), at.centerY(), control))
        }
        return controls
    }

    @Test
    fun eachDrawerOpenedShowsItsRowsOverTheLibrary() {
        LibraryRepository.getInstance().addShelf("Sea Shelf").subscribe()
        ReaderSide.await { LibraryRepository.getInstance().realm.where(Shelf::class.java).equalTo("name", "Sea Shelf").findFirst() }
        val screen = ReaderSide.download(LibraryJobsTest.EPUB_ID)
        val view = mountLibrary(screen, "내 서재")
        assertTrue(waitForText(screen, "The Lighthouse Keeper"))

        // The filter's name in the bar opens the filter list.
        tap(screen, screen.library().binding.topSubBar.binding.frame)
        settle(screen)
        assertTrue(screen.drawerLayout.isDrawerOpen(Gravity.START))
        assertTrue(until { "구매방식 필터" in AppLaunch.visibleTexts(screen.findViewById(R.id.fragment_drawer_start)) })
        assertDrawerShowsItsRows(screen, R.id.fragment_drawer_start, "기본 책장 필터", "구매방식 필터")
        // A tap on a section's title chooses nothing: the list stays open, with all still chosen.
        tap(screen, views(screen.findViewById(R.id.fragment_drawer_start)).single { (it as? TextView)?.text == "구매방식 필터" })
        settle(screen)
        assertTrue(screen.drawerLayout.isDrawerOpen(Gravity.START))
        assertEquals("전체", screen.library().viewModel.selectedShelfFilter.value!!.name)
        // Its close control, a shape beside its title, closes it.
        tap(screen, headerControls(screen, R.id.fragment_drawer_start, "기본 책장 필터").single())
        settle(screen)
        assertFalse(screen.drawerLayout.isDrawerOpen(Gravity.START))

        // A long press selects a book: the bottom bar's move and remove stand side by side with their words.
        val grid = views(view).filterIsInstance<LibraryBookGridView>().single { it.isShown }
        val place = (0 until grid.count).first { (grid.getItemAtPosition(it) as Book).bookId == LibraryJobsTest.EPUB_ID }
        grid.setSelection(place)
        idle()
        grid.getChildAt(place - grid.firstVisiblePosition).performLongClick()
        idle()
        val move = screen.findViewById<TextView>(R.id.move_books_button)
        val remove = screen.findViewById<TextView>(R.id.remove_button)
        assertEquals("이동" to "삭제", move.text to remove.text)
        assertTrue("${rect(move)} ${rect(remove)}", !rect(move).isEmpty && rect(move).right <= rect(remove).left && rect(move).centerY() == rect(remove).centerY())
        listOf(move, remove).forEach { assertTrue(seesAt(screen, rect(it).centerX(), rect(it).centerY(), it)) }
        // Moving it opens the shelves list, whose edit, sort and close controls stand in its header's row.
        tap(screen, move)
        settle(screen)
        assertTrue(screen.drawerLayout.isDrawerOpen(Gravity.END))
        assertDrawerShowsItsRows(screen, R.id.fragment_drawer_end, "새 책장 추가", "정렬", "Sea Shelf")
        // A shelf of the reader's own shows its icon before its name.
        val shelfRow = views(screen.findViewById(R.id.fragment_drawer_end)).single { (it as? TextView)?.text == "Sea Shelf" }.parent as ViewGroup
        assertTrue(shelfRow.getChildAt(0).isShown)
        val (edit, sort, close) = headerControls(screen, R.id.fragment_drawer_end, "책장을 선택하세요")
        assertEquals("정렬", (sort as TextView).text)
        assertTrue(listOf(edit, close).all { (it as android.widget.ImageView).drawable != null })
        tap(screen, close)
        settle(screen)
        assertFalse(screen.drawerLayout.isDrawerOpen(Gravity.END))
        screen.findViewById<View>(R.id.edit_cancel_button).performClick()
        idle()
    }

    /**
     * The app started signed out; the reader signs in through the form, downloads two served EPUBs and imports the comic
     * [comic] (two pages, no author line) last, so that it stands first; then the library is mounted on "내 서재", by a tap
     * on its tab or ([tapped] false) as the tab shown last, mounted while JavaScript shows another main tab before it names the library's.
     */
    private fun signedInAfterTheStart(comic: String, tapped: Boolean): MainActivity {
        AuthManager.clearSession()
        val app = RuntimeEnvironment.getApplication()
        val screen = AppLaunch.start(app, AppLaunch.launcherIntent(app)) as MainActivity
        LibraryPreferences.lastShownLibraryTabIndex = if (tapped) 0 else 1
        LoginActivityTest.signInThroughTheForm(screen, "password", mutableListOf()) { it.isFinishing }
        val js = (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!.catalystInstance
        val ids = arrayOf(LibraryJobsTest.EPUB_ID, LibraryJobsTest.SHELF_ID)
        js.callNativeMethod("RNLibraryManager", "downloadBooks", Arguments.fromJavaArgs(arrayOf(*ids)))
        val library = LibraryRepository.getInstance()
        ReaderSide.await(15_000) { ids.all { library.getBook(it)?.isDownloaded == true }.takeIf { it } }
        screen.importFiles(listOf(Uri.fromFile(LibraryJobsTest.zip("$comic.zip", mapOf("001.png" to LibraryJobsTest.pixel, "002.png" to LibraryJobsTest.pixel)))))
        ReaderSide.await { library.realm.where(Book::class.java).equalTo("title", comic).findFirst() }
        mountLibrary(screen, "내 서재".takeIf { tapped }) { if (!tapped) js.callNativeMethod("RNScreenManager", "updateLastTabBar", "MyRidi") }
        js.callNativeMethod("RNScreenManager", "updateLastTabBar", "Library")
        idle()
        assertTrue(waitForText(screen, comic))
        return screen
    }

    @Test
    fun myLibrarysListFillsItsPageWhateverItsRowsHeights() {
        val screen = signedInAfterTheStart("Gull Panels", tapped = true)
        val grid = views(screen.window.decorView).filterIsInstance<LibraryBookGridView>().single { it.isShown }
        val page = (grid.parent as View).parent as View
        val rows = (0 until grid.childCount).map { rect(grid.getChildAt(it)) }

        // The comic's row, first, is shorter than the books' rows.
        assertEquals("Gull Panels", (grid.getItemAtPosition(0) as Book).title)
        assertTrue(rows.toString(), rows[0].height() < rows.maxOf { it.height() })
        assertEquals(rect(page), rect(grid))
        // Each row shows whole, but for the last one shown when more follow under the page's edge.
        val whole = rows.takeWhile { rect(grid).contains(it) }
        assertTrue("$rows ${rect(grid)}", whole.size == rows.size || grid.lastVisiblePosition < grid.count - 1 && whole.size == rows.size - 1)
    }

    /** In [screen], the frame shows the chosen filter's name, 전체 at first; a tap on it opens the filter drawer, where 소장 is chosen. */
    private fun assertTheFrameNamesTheChosenFilter(screen: MainActivity) {
        val bar = screen.library().binding.topSubBar.binding
        fun shows(name: String) = AppLaunch.visibleTexts(bar.frame) == listOf(name) &&
            bar.label4.paint.measureText(name) <= bar.label4.width - bar.label4.totalPaddingLeft - bar.label4.totalPaddingRight
        assertTrue("${AppLaunch.visibleTexts(bar.frame)} ${rect(bar.label4)}", shows("전체"))

        tap(screen, bar.frame)
        settle(screen)
        assertTrue(screen.drawerLayout.isDrawerOpen(Gravity.START))
        val drawer = screen.findViewById<View>(R.id.fragment_drawer_start)
        assertTrue(until { "소장" in AppLaunch.visibleTexts(drawer) })
        tap(screen, views(drawer).single { (it as? TextView)?.text == "소장" })
        settle(screen)
        assertTrue(until { shows("소장") })
    }

    @Test
    fun myLibrarysFrameNamesTheChosenFilterWhenItsTabIsTapped() =
        assertTheFrameNamesTheChosenFilter(signedInAfterTheStart("Tern Panels", tapped = true))

    @Test
    fun myLibrarysFrameNamesTheChosenFilterWhenItIsTheTabShownLast() =
        assertTheFrameNamesTheChosenFilter(signedInAfterTheStart("Skua Panels", tapped = false))
}
