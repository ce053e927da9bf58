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
    @get:Rule
    val folder = TemporaryFolder()

    /** The notes of the book [bookId] once it is opened again. */
    private fun notesOnReopening(bookId: String): List<com.jalvinor.books.viewer.reader.annotations.models.Annotation>? {
        val reopened = ReaderSide.open(bookId) as BomReaderActivity
        return ReaderSide.await {
            reopened.annotationController()?.highlightManager?.highlightsByHash?.let { byHash ->
                (0 until byHash.size()).flatMap { byHash.valueAt(it) }.takeIf { it.isNotEmpty() }
            }
        }
    }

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
        val text = File(folder.root, "notes.txt").apply { writeText("First words of a book worth noting.\nMore text.") }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        val bookId = reader.bookId

        // The user selects the first letter and chooses the selection menu's memo.
        ReaderSide.bomSelectionMenuItem(reader, "메모").performClick()
        ReaderSide.idle(100)
        val editorIntent = shadowOf(ReaderSide.app).nextStartedActivity
        assertEquals("F", editorIntent.getStringExtra("text"))
        val editor = Robolectric.buildActivity(MemoEditorActivity::class.java, editorIntent).setup().get()
        editor.findViewById<EditText>(R.id.edit_memo).setText("worth keeping")
        val save = editor.findViewById<android.view.View>(R.id.btn_save)
        assertTrue(save.isEnabled)
        save.performClick()
        ReaderSide.idle(300)
        reader.finish()
        ReaderSide.idle(100)

        val notes = notesOnReopening(bookId)
        assertEquals(listOf("worth keeping"), notes?.map { it.memo })
        assertEquals("0,0", notes!![0].selectedTextRange)
    }

    @Test
    fun aSelectionOnTheBomPageIsSavedAsAHighlightFromItsMenu() {
        val text = File(folder.root, "marked.txt").apply { writeText("First words of a book worth noting.\nMore text.") }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        val bookId = reader.bookId

        ReaderSide.bomSelectionMenuItem(reader, "형광펜").performClick()
        ReaderSide.idle(300)
        assertTrue(ReaderSide.await { reader.bookPageView.highlightView.annotations.takeIf { it.isNotEmpty() } } != null)
        reader.finish()
        ReaderSide.idle(100)

        assertEquals(listOf("F"), notesOnReopening(bookId)?.map { it.selectedText })
    }

    @Test
    fun aSelectionOnTheEpubPageIsSavedAsAHighlightFromItsMenuAndComesBackWhenTheBookReopens() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root, "marked")) as EPubReaderActivity
        val bookId = reader.bookId
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }

        ReaderSide.pageLoaded(reader) // the first finished load has the chapter loaded again
        ReaderSide.pageLoaded(reader)

        // The page script reports the selection through the displayed web view's interface.
        val web = shadowOf(reader.webView.webView)
        val page = web.getJavascriptInterface("android") as EPubReaderActivity
        page.onStartSelectionMode("10,10,80,20")
        ReaderSide.idle(100)
        // The finger is lifted: the app tells the page, which calls back, and the page is asked for the selection.
        reader.webViewContainer.dispatchTouchEvent(android.view.MotionEvent.obtain(0L, 0L, android.view.MotionEvent.ACTION_UP, 80f, 20f, 0))
        assertTrue(web.lastEvaluatedJavascript.contains("android.onEnterSelectedMode()"))
        page.onEnterSelectedMode()
        ReaderSide.idle(100)
        assertTrue(web.lastEvaluatedJavascript.contains("reader.sel.requestSelectionInfo()"))
        page.onSelectionInfo("0:0,0:9", "Chapter 1", true)
        ReaderSide.idle(100)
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
        assertEquals("Chapter 1", editor.findViewById<android.widget.TextView>(R.id.text_selected).text.toString())
        editor.findViewById<EditText>(R.id.edit_memo).setText("worth keeping")
        editor.findViewById<android.view.View>(R.id.btn_save).performClick()
        ReaderSide.idle(300)
        ReaderSide.leave(reader)

        val notes = epubNotesOnReopening(bookId)
        assertEquals(listOf("worth keeping"), notes?.map { it.memo })
        assertEquals(listOf("Chapter 1"), notes?.map { it.selectedText })
    }
}
