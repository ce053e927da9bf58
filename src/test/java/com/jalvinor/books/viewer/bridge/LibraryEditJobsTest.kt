package com.jalvinor.books.viewer.bridge

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.library.LibraryRepository
import app.library.ui.SortDialog
import com.jalvinor.books.viewer.AppLaunch
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.bridge.LibraryJobsTest.Companion.epub
import com.jalvinor.books.viewer.bridge.LibraryJobsTest.Companion.mountLibrary
import com.jalvinor.books.viewer.bridge.LibraryJobsTest.Companion.settle
import com.jalvinor.books.viewer.bridge.LibraryJobsTest.Companion.waitForText
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar
import libraryfilter.CategoryShelf
import libraryfilter.FilterState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The library view's edit mode, its bars' actions and its overflow menu, as the reader uses them on "내 서재". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class LibraryEditJobsTest {
    private val library get() = LibraryRepository.getInstance()

    @Before
    fun signIn() = LibraryJobsTest.signInToServer()

    /** The app from its launcher with the books of [files] imported, and the library view on "내 서재" listing [titles]. */
    private fun libraryWith(files: List<File>, vararg titles: String): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val screen = AppLaunch.start(app, AppLaunch.launcherIntent(app)) as MainActivity
        screen.importFiles(files.map { Uri.fromFile(it) })
        val deadline = System.currentTimeMillis() + 10_000
        while (titles.any { library.realm.where(Book::class.java).equalTo("title", it).count() == 0L } && System.currentTimeMillis() < deadline) idle()
        mountLibrary(screen, "내 서재")
        repeat(10) { idle() }
        titles.forEach { assertTrue(AppLaunch.visibleTexts(screen.window.decorView).toString(), until { screen.books(it).isShown }) }
        return screen
    }

    /** The shown view of that type that passes [test]. */
    private fun <T : View> Activity.find(type: Class<T>, test: (T) -> Boolean = { true }): T {
        fun walk(v: View): T? = v.takeIf { type.isInstance(it) && it.isShown && test(type.cast(it)) }?.let { type.cast(it) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return walk(window.decorView)!!
    }

    /** The list of books on the screen (not a page beside it; the one listing [title]), and the place of the book of that title in it. */
    private fun Activity.books(title: String? = null) = find(AbsListView::class.java) {
        it.getGlobalVisibleRect(android.graphics.Rect()) && it.adapter?.count?.let { n -> n > 0 && it.adapter.getItem(0) is Book } == true &&
            (title == null || title in it.titles())
    }
    private fun AbsListView.position(title: String) = (0 until adapter.count).first { (adapter.getItem(it) as Book).title == title }
    private fun AbsListView.titles() = (0 until adapter.count).map { (adapter.getItem(it) as Book).title }

    /** The list scrolled to the book's cell (the library keeps the books of earlier tests), and its place. */
    private fun Activity.scrolledTo(title: String) = books(title).let { list -> list to list.position(title).also { list.setSelection(it); idle() } }

    /** A tap on the book's cell, as the list hands it on; a long press goes through the cell. */
    private fun Activity.tap(title: String) = scrolledTo(title).let { (list, p) -> list.performItemClick(list.getChildAt(p - list.firstVisiblePosition), p, list.getItemIdAtPosition(p)) }
    private fun Activity.longPress(title: String) = scrolledTo(title).let { (list, p) -> list.getChildAt(p - list.firstVisiblePosition).performLongClick() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))

    /** Whether [test] passes within 20 seconds of the app's clock. */
    private fun until(test: () -> Boolean): Boolean {
        repeat(40) { if (runCatching(test).getOrDefault(false)) return true; idle() }
        return test()
    }

    private fun Activity.subBar() = find(LibraryTopSubBar::class.java)
    private fun Activity.inEditMode() = findViewById<View>(R.id.remove_button).isShown

    private fun input(v: View): android.widget.EditText? = v as? android.widget.EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { input(g.getChildAt(it)) } }

    /** Taps the button of that text in the dialog shown last. */
    private fun tapDialogButton(text: String) {
        fun walk(v: View): Button? = (v as? Button)?.takeIf { it.text == text }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        walk(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        idle()
    }

    @Test
    fun aLongPressEntersEditModeWhereSelectionEnablesTheBottomBarAndTheEditBarsCloseEndsIt() {
        val screen = libraryWith(listOf(epub("edit-a.epub", "Edit Anchor", "Ana Reis")), "Edit Anchor")

        screen.longPress("Edit Anchor")
        idle()
        assertTrue(screen.inEditMode())
        assertTrue(screen.findViewById<View>(R.id.remove_button).isEnabled)
        screen.tap("Edit Anchor")
        idle()
        assertFalse(screen.findViewById<View>(R.id.remove_button).isEnabled)

        screen.findViewById<View>(R.id.select_all_button).performClick()
        idle()
        assertTrue(screen.findViewById<View>(R.id.remove_button).isEnabled)
        assertEquals("${screen.books().adapter.count}권 선택", screen.subBar().binding.editActionBar.findViewById<TextView>(R.id.selected_count_text).text)

        screen.findViewById<View>(R.id.edit_cancel_button).performClick()
        idle()
        assertFalse(screen.inEditMode())
    }

    @Test
    fun theBarsEditControlStartsAndEndsEditMode() {
        val screen = libraryWith(listOf(epub("edit-b.epub", "Edit Beacon", "Ana Reis")), "Edit Beacon")

        screen.subBar().binding.filterButton.performClick()
        idle()
        assertTrue(screen.inEditMode())
        screen.subBar().binding.filterButton.performClick()
        idle()
        assertFalse(screen.inEditMode())

        // The filter's name beside it opens the filter list, the start drawer.
        screen.subBar().binding.frame.run { assertTrue(isShown); performClick() }
        settle(screen)
        assertTrue(screen.drawerLayout.isDrawerOpen(android.view.Gravity.START))
    }

    @Test
    fun removingTwoSelectedBooksTakesThemAndTheirFilesOutOfTheLibrary() {
        val screen = libraryWith(listOf(epub("gone-1.epub", "Gone Harbor", "Ana Reis"), epub("gone-2.epub", "Gone Pier", "Ana Reis"),
            epub("kept.epub", "Kept Quay", "Ana Reis")), "Gone Harbor", "Gone Pier", "Kept Quay")
        val folders = listOf("Gone Harbor", "Gone Pier").map { title ->
            File(library.realm.where(Book::class.java).equalTo("title", title).findFirst()!!.savedPath!!)
        }

        screen.longPress("Gone Harbor")
        screen.tap("Gone Pier")
        idle()
        screen.findViewById<View>(R.id.remove_button).performClick()
        idle()
        tapDialogButton("삭제")

        assertTrue(until { "Kept Quay" in screen.books().titles() })
        assertFalse(screen.books().titles().toString(), screen.books().titles().any { it.startsWith("Gone") })
        assertNull(library.realm.where(Book::class.java).equalTo("title", "Gone Pier").findFirst())
        assertFalse(folders.any { it.exists() })
    }

    @Test
    fun movingTwoSelectedBooksToANewShelfPutsThemInItAndTheShelfListsThem() {
        val js = JsSide(BridgeReactPackage(4))
        js.call("RNLibraryManager", "downloadBooks", com.facebook.react.bridge.Arguments.fromJavaArgs(arrayOf(LibraryJobsTest.SHELF_ID, LibraryJobsTest.SHELF_ID2)))
        val deadline = System.currentTimeMillis() + 10_000
        while (listOf(LibraryJobsTest.SHELF_ID, LibraryJobsTest.SHELF_ID2).any { library.getBook(it)?.isDownloaded != true } && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        // A book that stays on the default shelf only.
        val screen = libraryWith(listOf(epub("cove.epub", "Stay Cove", "Ana Reis")), "Tide Ledger", "Salt Lantern", "Stay Cove")

        screen.longPress("Tide Ledger")
        screen.tap("Salt Lantern")
        idle()
        screen.findViewById<View>(R.id.move_books_button).performClick()
        settle(screen)
        // The shelves drawer lists the shelves to move to, after its row that adds a shelf.
        assertTrue(screen.drawerLayout.isDrawerOpen(android.view.Gravity.END))
        screen.find(RecyclerView::class.java) { it.adapter?.javaClass?.simpleName == "ShelfListAdapter" }.getChildAt(0).performClick()
        idle()
        ShadowDialog.getLatestDialog().window!!.decorView.let { input(it)!!.setText("Harbor Shelf") }
        tapDialogButton("확인")
        assertTrue(waitForText(screen, "Harbor Shelf"))
        val row = screen.find(TextView::class.java) { it.text == "Harbor Shelf" }
        generateSequence(row as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle()

        val shelf = library.realm.where(Shelf::class.java).equalTo("name", "Harbor Shelf").findFirst()!!
        assertEquals(setOf(LibraryJobsTest.SHELF_ID, LibraryJobsTest.SHELF_ID2), shelf.books.map { it.bookId }.toSet())
        // The shelves drawer's move shows the shelf.
        assertTrue(until { screen.books().titles().toSet() == setOf("Tide Ledger", "Salt Lantern") })

        // On the shelf, the selection's remove menu offers taking books off the shelf or their files.
        screen.findViewById<View>(R.id.edit_cancel_button).performClick()
        screen.longPress("Salt Lantern")
        idle()
        screen.findViewById<View>(R.id.remove_books_button).performClick()
        idle()
        assertEquals(listOf("책장에서 삭제", "파일 삭제"), AppLaunch.visibleTexts(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView))
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.dismiss()
        screen.findViewById<View>(R.id.edit_cancel_button).performClick()

        // Its add button lists the purchased books, in pages, to add to it.
        screen.subBar().binding.sortButton.performClick()
        assertTrue(until { screen.books("The Lighthouse Keeper").isShown })
    }

    @Test
    fun theOverflowButtonOpensTheSortDialogWhoseTitleOrderReordersTheList() {
        val screen = libraryWith(listOf(epub("sort-a.epub", "Amber Sound", "Ana Reis"), epub("sort-z.epub", "Zephyr Sound", "Ana Reis")),
            "Amber Sound", "Zephyr Sound")
        fun order() = screen.books().titles().filter { it.endsWith(" Sound") }
        // The last imported first, as the list starts.
        assertEquals(listOf("Zephyr Sound", "Amber Sound"), order())

        /** The dialog's shown rows, each with its word. */
        fun sortRows(): List<TextView> {
            screen.subBar().binding.moreButton.performClick()
            idle()
            val rows = LibraryJobsTest.views((ShadowDialog.getLatestDialog() as SortDialog).window!!.decorView).filterIsInstance<TextView>().filter { it.isShown }
            assertTrue(rows.map { it.text }.toString(), rows.all { it.text.isNotBlank() })
            return rows
        }
        fun marked(rows: List<TextView>) = rows.filter { it.compoundDrawablesRelative[0] != null }.map { it.text }
        // Before a choice the stored order alone is marked (and the reading state shown, all).
        val first = sortRows()
        assertEquals(listOf("최근 추가순", "전체"), marked(first))
        first.single { it.text == "제목순" }.performClick()
        idle()
        assertEquals(listOf("Amber Sound", "Zephyr Sound"), order())
        // The dialog marks the order chosen (and the reading state shown, all); the order is kept
        // for the next start, and the download date's order puts the list back.
        val rows = sortRows()
        assertEquals(listOf("제목순", "전체"), marked(rows))
        rows.single { it.text == "최근 추가순" }.performClick()
        idle()
        assertEquals(listOf("Zephyr Sound", "Amber Sound"), order())
    }

    /**
     * The app started signed out and the reader signed in then, with a book downloaded from the server and the book
     * [title] imported, and the library view on "내 서재" with its filter drawer opened from the sub bar's frame.
     */
    private fun filterDrawerSignedInAfterTheStart(title: String): MainActivity {
        AuthManager.clearSession()
        val app = RuntimeEnvironment.getApplication()
        val screen = AppLaunch.start(app, AppLaunch.launcherIntent(app)) as MainActivity
        LibraryJobsTest.signInToServer()
        JsSide(BridgeReactPackage(4)).call("RNLibraryManager", "downloadBooks", com.facebook.react.bridge.Arguments.fromJavaArgs(arrayOf(LibraryJobsTest.SHELF_ID)))
        screen.importFiles(listOf(Uri.fromFile(epub("${title.lowercase().replace(' ', '-')}.epub", title, "Ana Reis"))))
        assertTrue(com.jalvinor.books.viewer.reader.ReaderSide.await(15_000) {
            (library.getBook(LibraryJobsTest.SHELF_ID)?.isDownloaded == true && library.realm.where(Book::class.java).equalTo("title", title).count() > 0).takeIf { it }
        } != null)
        mountLibrary(screen, "내 서재")
        screen.subBar().binding.frame.performClick()
        settle(screen)
        return screen
    }

    private fun Activity.filterList() = find(ListView::class.java) { it.adapter is FilterState }

    /** The filter drawer's rows as it shows them: a filter's name and count, or a section's title. */
    private fun Activity.filterRows() = filterList().let { list ->
        (0 until list.childCount).map { AppLaunch.visibleTexts(list.getChildAt(it)) }.filter { it.isNotEmpty() }
    }

    /** The names of the filter drawer's rows that it marks as chosen (its blank spacer row left out). */
    private fun Activity.markedFilters() = filterList().let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.view_selected_indicator)?.isShown == true }
            .map { it.findViewById<TextView>(R.id.txt_category_title).text.toString() }.filter { it.isNotEmpty() }
    }

    /** Taps the filter drawer's row of that name. */
    private fun Activity.pickFilter(name: String) = filterList().let { list ->
        val p = (0 until list.count).first { (list.getItemAtPosition(it) as CategoryShelf).name == name }
        list.performItemClick(list.getChildAt(p - list.firstVisiblePosition), p, list.getItemIdAtPosition(p))
        settle(this as MainActivity)
        idle()
    }

    @Test
    fun signedInAfterTheStartTheFilterDrawerListsTheServiceTypesWhoseRowNarrowsTheList() {
        val screen = filterDrawerSignedInAfterTheStart("Filter Cove")
        // "내 서재" holds the books downloaded from the server (of its service type) and the imported ones (of none).
        val books = library.primaryShelfBooks.value
        val owned = books.count { it.serviceType == "normal" }

        assertEquals(listOf(listOf("전체", "${books.size}"), listOf("구매방식 필터"), listOf("소장", "$owned")), screen.filterRows())
        assertEquals(listOf("전체"), screen.markedFilters())
        screen.pickFilter("소장")
        assertTrue(until { screen.books("Tide Ledger").let { list -> (0 until list.adapter.count).all { (list.adapter.getItem(it) as Book).serviceType == "normal" } } })
        assertFalse("Filter Cove" in screen.books().titles())
        // The bar's frame names the chosen filter, and the drawer, opened again, marks it.
        assertEquals(listOf("소장"), AppLaunch.visibleTexts(screen.subBar().binding.frame))
        screen.subBar().binding.frame.performClick()
        settle(screen)
        assertEquals(listOf("소장"), screen.markedFilters())
        screen.pickFilter("전체")
        assertTrue(until { screen.books().titles().containsAll(listOf("Tide Ledger", "Filter Cove")) })
    }

    @Test
    fun signingOutTakesTheServiceTypeRowOffTheFilterDrawerAndItsChoiceGivesWayToAll() {
        val screen = filterDrawerSignedInAfterTheStart("Filter Quay")
        screen.pickFilter("소장")
        assertFalse("Filter Quay" in screen.books("Tide Ledger").titles())

        // JavaScript signs the reader out, who confirms it: the downloaded books' row has no books to show.
        (RuntimeEnvironment.getApplication() as com.facebook.react.ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
            .catalystInstance.callNativeMethod("RNAccountManager", "tryLogout", com.facebook.react.bridge.Callback { }, com.facebook.react.bridge.Callback { })
        idle()
        tapDialogButton("로그아웃")

        assertTrue(com.jalvinor.books.viewer.reader.ReaderSide.await { screen.books().titles().takeIf { "Filter Quay" in it } } != null)
        screen.subBar().binding.frame.performClick()
        settle(screen)
        assertEquals(listOf(listOf("전체", "${library.primaryShelfBooks.value.size}")), screen.filterRows())
    }
}
