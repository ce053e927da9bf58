/*
 * Packs seven two-argument callbacks into one class: kind picks the branch, context carries the
 * captured object, and p1 and p2 are cast to what that branch expects. The branches bind font rows
 * for the typography popup, relay a login result, schedule recent-book work, check a button's
 * text, add a page view to the reader, compare file-list items and update annotations. Branches
 * that only have side effects return Unit.
 */
package app.reader.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.main.FileItem
import com.jalvinor.books.viewer.bridge.RNLibraryManagerModule
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.observers.RecentBookObserver
import com.jalvinor.books.viewer.main.activity.FileBrowserActivity
import com.jalvinor.books.viewer.reader.FontManager
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.bom.BomReaderActivity
import com.jalvinor.books.viewer.reader.view.ReaderSettingPanel
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel
import sorting.FileSortKey
import kotlin.jvm.internal.Ref
import java.util.Date

/**
 * Two-argument callback whose body is selected by [kind].
 */
internal class Function2Dispatcher(
    private val context: Any?,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * Builds the kind-5 comparator and keeps the activity for its parentFolderItem checks.
     */
    constructor(activity: FileBrowserActivity, sortKey: FileSortKey) : this(activity, 5)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                // Shows a font name in its own typeface, loading it once into the panel's cache
                val name = p1 as String
                val textView = p2 as TextView
                val panel: ReaderSettingPanel = context as TypoSettingsPanel
                textView.text = ReaderSettingPanel.fontDisplayName(name)
                // getOrPut loads a typeface only for a name missing from typefaceCache, so binding
                // "serif" twice calls FontManager.loadTypeface once.
                val typeface = panel.typefaceCache.getOrPut(name) { FontManager.loadTypeface(name) }
                textView.typeface = typeface
                Unit
            }
            1 -> {
                // The value returned by onLoginResult becomes this call's result.
                val requestCode = p1 as Int
                val data = p2 as Intent?
                RNLibraryManagerModule.onLoginResult(context as Function0<*>, requestCode, data)
            }
            2 -> {
                val book = p1 as Book?
                val observer = context as RecentBookObserver
                // With a null worker nothing is scheduled and the book is dropped.
                observer.worker?.scheduleDirect(com.facebook.appevents.codeless.a_2(26, observer, book))
                Unit
            }
            3 -> {
                val button = p2 as Button
                // Returns a Boolean telling whether the button's text equals the ObjectRef's
                // current element; p1 is not read.
                button.text == (context as Ref.ObjectRef<*>).element
            }
            4 -> {
                val view = p1 as View
                val activity = context as BomReaderActivity
                activity.readerLayout.addView(view)
                activity.showLastPage()
                Unit
            }
            5 -> {
                // File list comparator: the parent folder item goes first, then directories before files
                val a = p1 as FileItem
                val b = p2 as FileItem
                val activity = context as FileBrowserActivity
                when {
                    // The parent folder item sorts first whichever argument it is.
                    a == activity.parentFolderItem -> if (b == activity.parentFolderItem) 0 else -1
                    b == activity.parentFolderItem -> 1
                    // Two directories or two files fall back to FileSortKey.compare on their
                    // names. For directory "docs" and file "a.txt" the next line returns -1, so
                    // docs sorts first.
                    a.isDirectory == b.isDirectory -> FileSortKey.compare(a.name, b.name)
                    !b.isDirectory -> -1
                    else -> 1
                }
            }
            6 -> {
                val annotation = p2 as Annotation
                // Makes the annotation in p2 a highlight with context as its memo, stamps it with
                // the current time and flags it for sync; p1 is ignored.
                annotation.type = "highlight"
                annotation.memo = context as String?
                annotation.createdAt = Date()
                annotation.isSyncRequired = true
                Unit
            }
            else -> {
                val annotation = p2 as Annotation
                // Recolours the annotation with the captured colour's value, restamps it and flags
                // it for sync.
                annotation.color = (context as HighlightManager.Color).value
                annotation.createdAt = Date()
                annotation.isSyncRequired = true
                Unit
            }
        }
    }
}
