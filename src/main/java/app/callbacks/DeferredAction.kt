/*
 * Wraps one of seven deferred operations as a no-argument function. The constructor stores kind
 * and up to three untyped arguments, and invoke casts them to the types its branch needs, so
 * callers must put each argument in the position that branch reads. Kinds 1 to 3 return whatever
 * their bridge module helper returns, and the other branches return Unit. A wrong argument type
 * only shows up when invoke runs, as a cast failure.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ListView

import com.facebook.react.bridge.Promise
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.bridge.RNAccountManagerModule
import com.jalvinor.books.viewer.bridge.RNScreenManagerModule
import com.jalvinor.books.viewer.bridge.RNSettingsManagerModule
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.common.activity.ReplaceDeviceActivity
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteAdapter
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteDataSource.SortingType
import com.jalvinor.books.viewer.reader.ReaderLaunchParams
import filters.LogEntryFilter
import app.library.LibraryHelper
import app.viewer.zoom.LoginNavigator
import tasks.ConcreteTask

import java.io.File
import java.nio.charset.Charset

import kotlin.collections.CollectionsKt
import kotlin.io.k_2

/**
 * Deferred action taking up to three arguments; [kind] selects what runs on [invoke].
 */
class DeferredAction(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            // Scrolls to the selected note only when notes are sorted by chapter; with any other
            // sort order the list stays where it is.
            0 -> {
                val adapter = first as ReadingNoteAdapter
                if (adapter.sortingType == SortingType.CHAPTER) {
                    val listView: ListView = (third as ReadingNotePanel).listView
                    (second as ReadingNoteScroller).scrollToSelected(adapter, listView)
                }
                return Unit
            }
            1 -> {
                return RNAccountManagerModule.onLogoutSucceeded(
                    first as LoginNavigator?, second as Activity,
                    third as Promise
                )
            }
            2 -> {
                return RNScreenManagerModule.openFreeChargingStation(
                    first as Int?, second as String,
                    third as String?
                )
            }
            3 -> {
                return RNSettingsManagerModule.showResetPasscodeDialog(
                    first as Activity, second as RNSettingsManagerModule,
                    third as Promise
                )
            }
            4 -> {
                val opener = first as BookOpener
                val isEpubReader = opener.getContext() is EPubReaderActivity
                val book = second as Book
                // An EPUB opened from inside an EPubReaderActivity is posted over RxBus to the
                // reader that is already running instead of starting a new activity.
                if (isEpubReader && book.format == "epub") {
                    RxBus.post(
                        ReaderLaunchParams(
                            book.bookId,
                            opener.openFrom,
                            opener.getExtraBundle()
                        )
                    )
                    return Unit
                }
                // Otherwise starts the activity class given in third with the book id, the open
                // source and the extra bundle. FLAG_ACTIVITY_CLEAR_TOP closes the activities above
                // an instance of that class already in the task rather than stacking a new one.
                opener.getContext().startActivity(
                    Intent(
                        opener.getContext(),
                        third as Class<*>?
                    )
                        .putExtra("book_id", book.bookId)
                        .putExtra("open_book_from", opener.openFrom)
                        .putExtras(opener.getExtraBundle())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
                return Unit
            }
            5 -> {
                val logger = first as expo.modules.core.logging.e_2
                val filter = second as LogEntryFilter
                val callback = third as Function1<Any?, Any?>

                // Keeps only the log entries for which the filter returns true. Any Throwable
                // raised in the try, whether by the logger calls, the filter or the file write, is
                // passed to callback wrapped in an Exception, while success calls callback with
                // null.
                try {
                    logger.b()
                    val list = logger.d()
                    val list2 = ArrayList<Any?>()
                    for (element in list) {
                        if (filter.invoke(element) as Boolean) {
                            list2.add(element)
                        }
                    }
                    k_2.g(
                        File(logger.a),
                        CollectionsKt.X(
                            list2,
                            "\n", null, null, null,
                            62
                        ), Charset.defaultCharset()
                    )
                    callback.invoke(
                        null
                    )
                    return Unit
                } catch (th: Throwable) {
                    callback.invoke(
                        Exception(th)
                    )
                    return Unit
                }
            }
            else -> {
                com.bumptech.glide.d_2.y(first as LoginNavigator)
                // Schedules ConcreteTask(27) on the library scheduler, then opens
                // ReplaceDeviceActivity with the book ids from third. A null list puts a null
                // array extra.
                LibraryHelper.getScheduler().scheduleDirect(ConcreteTask(27))
                val app = ViewerUtils.getInstance()

                val bookIds = (third as List<String>?)?.toTypedArray()

                val context: Context = second as MainActivity
                context.startActivity(
                    Intent(
                        context,
                        ReplaceDeviceActivity::class.java
                    )
                        .putExtra(
                            "book_ids_to_download",
                            bookIds
                        )
                        .apply {
                            // FLAG_ACTIVITY_NEW_TASK is added only when context is the very same
                            // object as ViewerUtils.getInstance(), since Android requires that
                            // flag when an activity is started from a context that is not an
                            // Activity.
                            if (context === app) {
                                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                        }
                )
                return Unit
            }
        }
    }
}
