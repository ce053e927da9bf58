/*
 * Robolectric tests that drive both reader kinds through their note flows: the BOM reader for
 * imported text files and the EPUB reader for built books. Each test selects text, then saves a
 * highlight or memo through the selection menu, through posted RxBus events, or through the memo
 * editor activity. It then checks the result on the live page, in the notes panel, or after
 * reopening the book. The private helpers script the repeated steps: reopening and flattening the
 * stored highlights, opening the panel and waiting for its rows, finding a row, deleting through
 * its menu, and saving a memo. Every action is followed by `ReaderSide.idle` so that posted work
 * runs before the next assertion, and the reader is finished before a reopen.
 */
package com.jalvinor.books.viewer.reader

import android.widget.EditText
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.activity.MemoEditorActivity
import com.jalvinor.books.viewer.reader.bom.BomReaderActivity
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReadingNoteTest {
    /**
     * Kotlin must put the JUnit rule on the getter. Each test gets a fresh folder for the files it
     * imports.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** The notes of the book [bookId] once it is opened again. */
    private fun notesOnReopening(bookId: String): List<com.jalvinor.books.viewer.reader.annotations.models.Annotation>? {
        // A book imported from a text file must reopen in the BOM reader; any other activity type
        // fails the cast.
        val reopened = ReaderSide.open(bookId) as BomReaderActivity
        // The lambda gives null until there is something to return, and the result is then read as
        // null or the found list.
        return ReaderSide.await {
            // The safe calls give null while the controller or manager is absent. The map is
            // walked by index with `size()`/`valueAt()`, and its per-hash lists are concatenated;
            // `takeIf` turns an empty result into null so the wait goes on until a note is loaded.
            reopened.annotationController()?.highlightManager?.highlightsByHash?.let { byHash ->
                (0 until byHash.size()).flatMap { byHash.valueAt(it) }.takeIf { it.isNotEmpty() }
            }
        }
    }

    /**
     * Same as `notesOnReopening`, but it reads the EPUB page controller's highlight state, whose
     * chain needs no safe calls.
     */
    private fun epubNotesOnReopening(bookId: String): List<com.jalvinor.books.viewer.reader.annotations.models.Annotation>? {
        val reopened = ReaderSide.open(bookId) as EPubReaderActivity
        return ReaderSide.await {
            reopened.pageController.highlights.getState().highlightsByHash.let { byHash ->
                (0 until byHash.size()).flatMap { byHash.valueAt(it) }.takeIf { it.isNotEmpty() }
            }
        }
    }

    @Test
    fun memoWrittenInTheEditorIsStoredAsAHighlightAndComesBackWhenTheBookReopens() {
        // Two lines of text; the first letter, "F", is what the menu acts on.
        val text = File(folder.root, "notes.txt").apply { writeText("First words of a book worth noting.\nMore text.") }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        val bookId = reader.bookId

        // The user selects the first letter and chooses the selection menu's memo.
        ReaderSide.bomSelectionMenuItem(reader, "메모").performClick()
        // Lets the click's posted work start the editor before its intent is read.
        ReaderSide.idle(100)
        // `nextStartedActivity` takes the intent off the shadow application's queue, so a second
        // read would return a later start.
        val editorIntent = shadowOf(ReaderSide.app).nextStartedActivity
        assertEquals("F", editorIntent.getStringExtra("text"))
        // `setup()` runs the editor through create, start and resume so its views exist.
        val editor = Robolectric.buildActivity(MemoEditorActivity::class.java, editorIntent).setup().get()
        editor.findViewById<EditText>(R.id.edit_memo).setText("worth keeping")
        val save = editor.findViewById<android.view.View>(R.id.btn_save)
        // Once a memo is typed, Save must be enabled.
        assertTrue(save.isEnabled)
        save.performClick()
        ReaderSide.idle(300)
        // Finishing the reader and idling let its teardown run before the same book is opened
        // again.
        reader.finish()
        ReaderSide.idle(100)

        val notes = notesOnReopening(bookId)
        assertEquals(listOf("worth keeping"), notes?.map { it.memo })
        // Both ends are 0: the range is inclusive, and it covers the single character "F".
        assertEquals("0,0", notes!![0].selectedTextRange)
    }

    @Test
    fun aSelectionOnTheBomPageIsSavedAsAHighlightFromItsMenu() {
        val text = File(folder.root, "marked.txt").apply { writeText("First words of a book worth noting.\nMore text.") }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        val bookId = reader.bookId

        ReaderSide.bomSelectionMenuItem(reader, "형광펜").performClick()
        ReaderSide.idle(300)
        // Passes only if the page's highlight view holds an annotation before the wait gives up.
        assertTrue(ReaderSide.await { reader.bookPageView.highlightView.annotations.takeIf { it.isNotEmpty() } } != null)
        reader.finish()
        ReaderSide.idle(100)

        // The stored highlight keeps the selected first letter.
        assertEquals(listOf("F"), notesOnReopening(bookId)?.map { it.selectedText })
    }

    @Test
    fun aSelectionOnTheEpubPageIsSavedAsAHighlightFromItsMenuAndComesBackWhenTheBookReopens() {
        // An EPUB named "marked" is built in the temp folder and imported; it must open in the
        // EPUB reader.
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root, "marked")) as EPubReaderActivity
        val bookId = reader.bookId
        ReaderSide.paginate(reader, 3, 2)
        // `takeIf { it }` turns false into null, so this waits until the page controller reports
        // ready.
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }

        ReaderSide.pageLoaded(reader) // the first finished load has the chapter loaded again
        ReaderSide.pageLoaded(reader)

        // The page script reports the selection through the displayed web view's interface.
        val web = shadowOf(reader.webView.webView)
        // The activity itself is registered as the page's "android" interface. The test calls its
        // methods directly, as the page script would.
        val page = web.getJavascriptInterface("android") as EPubReaderActivity
        // The rect string passed here is parsed again when the drawn highlight is checked.
        page.onStartSelectionMode("10,10,80,20")
        ReaderSide.idle(100)
        // The finger is lifted: the app tells the page, which calls back, and the page is asked for the selection.
        reader.webViewContainer.dispatchTouchEvent(android.view.MotionEvent.obtain(0L, 0L, android.view.MotionEvent.ACTION_UP, 80f, 20f, 0))
        // `lastEvaluatedJavascript` holds only the latest script, so each check must follow right
        // after the step that causes it.
        assertTrue(web.lastEvaluatedJavascript.contains("android.onEnterSelectedMode()"))
        page.onEnterSelectedMode()
        ReaderSide.idle(100)
        assertTrue(web.lastEvaluatedJavascript.contains("reader.sel.requestSelectionInfo()"))
        // The selection covers in-chapter range 0:0 to 0:9, whose text is "Chapter 1".
        page.onSelectionInfo("0:0,0:9", "Chapter 1", true)
        ReaderSide.idle(100)
        // The selection menu opens once the selection info arrives.
        assertTrue(reader.popupController.isShowing)
        // What the menu's highlight button posts.
        com.jalvinor.books.rxbus.RxBus.post(ReaderEvents.AddHighlight())
        ReaderSide.idle(300)
        // The new highlight is drawn over the selected text.
        assertEquals(reader.selection.parseRects("10,10,80,20"), ReaderSide.await { reader.highlightView.highlights.firstOrNull()?.rects })
        reader.finish()
        ReaderSide.idle(100)

        val notes = epubNotesOnReopening(bookId)
        assertEquals(listOf("Chapter 1"), notes?.map { it.selectedText })
        // Only the ending of the stored range is checked; it must end with the in-page range the
        // page reported.
        assertTrue(notes!![0].selectedTextRange!!.endsWith("0:0,0:9"))
    }

    @Test
    fun aMemoOnTheEpubSelectionIsWrittenInTheEditorAndComesBackWhenTheBookReopens() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root, "memo")) as EPubReaderActivity
        val bookId = reader.bookId
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }
        ReaderSide.selectOnEpubPage(reader)

        // What the menu's memo button posts: the editor opens on the selected text.
        com.jalvinor.books.rxbus.RxBus.post(ReaderEvents.OpenMemo(null))
        ReaderSide.idle(100)
        val editor = Robolectric.buildActivity(MemoEditorActivity::class.java, shadowOf(ReaderSide.app).nextStartedActivity).setup().get()
        // The editor shows the text selected on the EPUB page.
        assertEquals("Chapter 1", editor.findViewById<android.widget.TextView>(R.id.text_selected).text.toString())
        editor.findViewById<EditText>(R.id.edit_memo).setText("worth keeping")
        editor.findViewById<android.view.View>(R.id.btn_save).performClick()
        ReaderSide.idle(300)
        ReaderSide.leave(reader)

        // Reopening reads the memo and its selected text back from storage.
        val notes = epubNotesOnReopening(bookId)
        assertEquals(listOf("worth keeping"), notes?.map { it.memo })
        assertEquals(listOf("Chapter 1"), notes?.map { it.selectedText })
    }

    /** The user taps the toolbar's notes button: the list of the panel's first tab (all notes) once it lists [count] notes. */
    private fun openNotes(reader: com.jalvinor.books.viewer.reader.activity.BaseReaderActivity, count: Int): android.widget.ListView {
        reader.findViewById<android.view.View>(R.id.toolbar_reader_menu_reading_note).performClick()
        ReaderSide.idle(300)
        // `single()` fails if the panel fragment is missing or present twice.
        val panel = reader.supportFragmentManager.fragments.filterIsInstance<app.callbacks.ReadingNoteFragment>().single()
        // The first tab's list can be null until the pager builds it, so it is awaited.
        val list = checkNotNull(ReaderSide.await { (panel.viewPager.adapter as app.callbacks.ReadingNotePagerAdapter).listViews[0] })
        // The wait ends only once exactly `count` notes are listed; a different count leaves it
        // returning null.
        ReaderSide.await { notes(list).size.takeIf { it == count } }
        return list
    }

    /**
     * Counts only note rows: items that are not `ReadingNoteItem` and SECTION header items are
     * dropped.
     */
    private fun notes(list: android.widget.ListView) = (0 until list.adapter.count)
        .mapNotNull { list.adapter.getItem(it) as? com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem }
        .filter { it.type != com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem.Type.SECTION }

    /** The row of the listed note [item] (its view in the list, or one the list's adapter makes). */
    private fun row(list: android.widget.ListView, item: Any): android.view.View {
        // Matches by identity, and `first` throws if the item is not in the adapter.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) === item }
        // Children are indexed from the first visible position, so an off-screen row is null; the
        // adapter then builds a detached row whose click listeners still run.
        return list.getChildAt(position - list.firstVisiblePosition) ?: list.adapter.getView(position, null, list)
    }

    /** From the row's menu the user deletes the note and confirms. */
    private fun delete(list: android.widget.ListView, item: Any) {
        // The row's icon opens a popup menu. Its first entry is taken as delete, and an alert
        // dialog then asks for confirmation.
        row(list, item).findViewById<android.view.View>(R.id.reading_note_add_icon).performClick()
        val menu = shadowOf(ReaderSide.app).latestPopupWindow.contentView as android.widget.ListView
        menu.performItemClick(menu.adapter.getView(0, null, menu), 0, 0L)
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ReaderSide.idle(300)
    }

    /** The memo editor the reader started: the user writes [memo] and saves it. */
    private fun saveMemo(memo: String) {
        // Takes the next started activity, so it must come right after the step that started the
        // editor.
        val editor = Robolectric.buildActivity(MemoEditorActivity::class.java, shadowOf(ReaderSide.app).nextStartedActivity).setup().get()
        editor.findViewById<EditText>(R.id.edit_memo).setText(memo)
        editor.findViewById<android.view.View>(R.id.btn_save).performClick()
        ReaderSide.idle(300)
    }

    @Test
    fun theBomReadersNotesPanelListsItsBookmarkHighlightAndMemoGoesToATappedOneAndDeletesOne() {
        // 400 lines make the text long enough for three pages, and each line begins with "L".
        val text = File(folder.root, "noted.txt").apply { writeText((1..400).joinToString("\n") { "Line $it of the story." }) }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        // A highlight on the first page, a memo on the second, a bookmark (the menu's) on the third.
        ReaderSide.bomSelectionMenuItem(reader, "형광펜").performClick()
        // Page indexes start at 0: the highlight is on page 0, the memo on page 1 and the bookmark
        // on page 2.
        reader.bookControl.goToPage(1)
        ReaderSide.idle(300)
        ReaderSide.bomSelectionMenuItem(reader, "메모").performClick()
        ReaderSide.idle(100)
        saveMemo("worth keeping")
        reader.bookControl.goToPage(2)
        ReaderSide.idle(100)
        shadowOf(reader).clickMenuItem(R.id.menu_reader_drawer)
        ReaderSide.idle(300)

        val list = openNotes(reader, 3)
        // The notes are ordered by page. The highlight and memo each hold the letter "L", and the
        // bookmark has no selected text.
        assertEquals(listOf("L" to 0, "L" to 1, null to 2), notes(list).map { it.selectedText to it.position })
        assertEquals(listOf(null, "worth keeping", null), notes(list).map { it.annotation.memo })
        // The highlight's row takes the reader to its page and closes the panel.
        row(list, notes(list)[0]).findViewById<android.view.View>(R.id.reading_note_content).performClick()
        ReaderSide.idle(300)
        // Tapping the highlight's row returns the reader to page 0, and a null overlay means the
        // panel closed.
        assertEquals(0, reader.bookControl.currentPage)
        assertEquals(null, reader.overlayFragment)
        // Deleted in the panel, the highlight leaves the list and the page.
        val drawn = reader.bookPageView.highlightView.annotations.size
        // The tap closed the panel, so it is opened again, still with three notes.
        val again = openNotes(reader, 3)
        delete(again, notes(again)[0])
        // Only the memo at 1 and the bookmark at 2 remain.
        assertEquals(listOf(1, 2), notes(again).map { it.position })
        assertEquals(drawn - 1, reader.bookPageView.highlightView.annotations.size)
    }

    @Test
    fun theEpubReadersNotesPanelListsItsBookmarkHighlightAndMemoGoesToATappedOneAndDeletesOne() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root, "noted")) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }
        // A bookmark (the menu's) in the third chapter, a memo in the second, a highlight in the first.
        for (page in listOf(4, 2, 0)) {
            reader.pageController.goToPage(page)
            ReaderSide.idle(100)
            // Each page change is followed by a finished load before anything is selected on it.
            ReaderSide.pageLoaded(reader)
            if (page == 4) shadowOf(reader).clickMenuItem(R.id.menu_reader_drawer) else ReaderSide.selectOnEpubPage(reader)
            if (page < 4) com.jalvinor.books.rxbus.RxBus.post(if (page == 2) ReaderEvents.OpenMemo(null) else ReaderEvents.AddHighlight())
            ReaderSide.idle(300)
            if (page == 2) saveMemo("worth keeping")
        }

        val list = openNotes(reader, 3)
        // The list goes by position 0, 2, 4, not by the order the notes were made.
        assertEquals(listOf("Chapter 1" to 0, "Chapter 1" to 2, null to 4), notes(list).map { it.selectedText to it.position })
        assertEquals(listOf(null, "worth keeping", null), notes(list).map { it.annotation.memo })
        // Deleted in the panel, the highlight leaves the list and the page.
        val highlight = notes(list)[0].annotation
        // Before deleting, the highlight must be drawn on the page, so the later `none` check
        // proves its removal.
        assertTrue(reader.highlightView.highlights.any { it.annotation.equalTo(highlight) })
        delete(list, notes(list)[0])
        // The same list refreshes in place, leaving the memo at 2 and the bookmark at 4.
        assertEquals(listOf(2, 4), notes(list).map { it.position })
        assertTrue(reader.highlightView.highlights.none { it.annotation.equalTo(highlight) })
        // The bookmark's row takes the reader to its chapter and closes the panel.
        row(list, notes(list)[1]).findViewById<android.view.View>(R.id.reading_note_content).performClick()
        ReaderSide.idle(300)
        assertEquals(4, reader.pageController.getCurrentPage())
        // The web view's loaded data must show the chapter itself, not only a changed page index.
        assertTrue(shadowOf(reader.webView.webView).lastLoadDataWithBaseURL.data.contains("Chapter 3"))
        assertEquals(null, reader.overlayFragment)
    }

    @Test
    fun aVolumeKeyPressedOnTheOpenNotesPanelIsLeftToTheSystemAndBackStillClosesIt() {
        val text = File(folder.root, "keys.txt").apply { writeText("First words of a book worth noting.\nMore text.") }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        ReaderSide.bomSelectionMenuItem(reader, "형광펜").performClick()
        ReaderSide.idle(300)
        openNotes(reader, 1)

        // Not taken by the panel, the key goes on to the system, which sets the volume.
        org.junit.Assert.assertFalse(reader.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN)))
        // A full press, down then up, is sent for back.
        for (action in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP)) {
            reader.dispatchKeyEvent(android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK))
        }
        ReaderSide.idle(300)
        assertEquals(null, reader.overlayFragment)
    }

    @Test
    fun twoEpubHighlightsInOneChapterAreListedInTheNotesPanelInTheOrderOfTheText() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root, "twice")) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }
        ReaderSide.pageLoaded(reader)
        // The later words of the first chapter are highlighted first, then its title.
        for ((range, text) in listOf("0:10,0:14" to "Text", "0:0,0:9" to "Chapter 1")) {
            ReaderSide.selectOnEpubPage(reader, range, text)
            com.jalvinor.books.rxbus.RxBus.post(ReaderEvents.AddHighlight())
            ReaderSide.idle(300)
        }

        val list = openNotes(reader, 2)
        // Within one chapter the notes are sorted by their range in the text, so the title comes
        // first.
        assertEquals(listOf("Chapter 1", "Text"), notes(list).map { it.selectedText })
    }
}
