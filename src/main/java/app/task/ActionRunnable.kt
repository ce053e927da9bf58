/*
 * Each case casts target to the type that case needs, so any object is accepted when built and a
 * wrong pairing fails only as a ClassCastException inside run. Cases range from resetting views
 * and calling PDF component helpers to pruning stored recent books, adding a bookmark and posting
 * a bus event. Any taskType outside 0 to 27 takes the final branch. Effects land on the target or
 * on shared state such as shared preferences, the analytics scheduler and the event bus.
 */
package app.task

import android.os.CancellationSignal
import android.view.View
import android.webkit.WebView
import app.binding.BindingAdapters
import app.analytics.AnalyticsLogger
import app.jobs.BackgroundTask
import app.library.AppLazyHolder
import app.library.DeferredAction
import app.library.LibraryHelper
import app.library.LibraryRepository
import app.library.ui.AppSnackBar
import app.login.SocialLoginActivity
import com.google.gson.Gson
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.document.checkpoint.PdfDocumentCheckpointer
import com.pspdfkit.document.html.HtmlToPdfConverter
import com.pspdfkit.document.providers.UrlDataProvider
import com.pspdfkit.document.search.TextSearch
import com.pspdfkit.instant.ui.InstantPdfFragment
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.PdfReaderView
import com.pspdfkit.ui.scrollbar.VerticalScrollBar
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
import com.pspdfkit.ui.toolbar.AnnotationEditingToolbar
import com.pspdfkit.ui.toolbar.ContextualToolbar
import com.pspdfkit.ui.toolbar.ContextualToolbarSubMenu
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.SemaphoreHandlerThread
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookView
import com.jalvinor.books.viewer.main.viewModel.LibraryPrimaryShelfBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.ShelvesRefreshFunction
import com.jalvinor.books.viewer.reader.BookIdHolder
import com.jalvinor.books.viewer.reader.BookProgressInfo
import com.jalvinor.books.viewer.reader.ReaderSettingsHolder
import com.jalvinor.books.viewer.reader.RecentBooksSync
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.ReaderLazyProvider
import com.jalvinor.books.viewer.reader.bom.BomReader
import com.jalvinor.books.viewer.reader.bom.BomReaderActivity
import com.jalvinor.books.viewer.reader.view.TTSTimerActionView
import annotation.AnnotationHighlightManager

/**
 * Runs one of several small deferred actions on [target], chosen by [taskType].
 */
class ActionRunnable(val target: Any, val taskType: Int) : BackgroundTask {

    override fun run() {
        when (taskType) {
            // Cases 0 and 5 to 13 pass target to a static method of its library class.
            0 -> PdfDocumentCheckpointer.d(target as PdfDocumentCheckpointer)
            1 -> {
                (target as TTSTimerActionView).also {
                    // Resets the timer view to its idle look: a fixed icon sized to 24dp square,
                    // with the time text cleared and hidden.
                    val layoutParams = it.iconView.layoutParams
                    it.iconView.setImageResource(2131231970)
                    layoutParams.width = Math.round(ViewUtils2.dpToPx(it, 24))
                    layoutParams.height = Math.round(ViewUtils2.dpToPx(it, 24))
                    it.timeText.text = ""
                    it.timeText.visibility = View.GONE
                }
            }
            2 -> (target as SocialLoginActivity).spinner.visibility = View.GONE
            3 -> (target as Annotation).generateAppearanceStream()
            4 -> (target as CancellationSignal).cancel()
            5 -> HtmlToPdfConverter.c(target as Array<WebView>)
            6 -> UrlDataProvider.a(target as UrlDataProvider)
            7 -> TextSearch.c(target as TextSearch)
            8 -> InstantPdfFragment.B1(target as InstantPdfFragment)
            9 -> PdfFragment.h1(target as PdfFragment)
            10 -> PdfReaderView.b(target as PdfReaderView)
            11 -> VerticalScrollBar.b(target as VerticalScrollBar)
            12 -> AnnotationEditingToolbar.e(target as AnnotationEditingController)
            13 -> ContextualToolbar.d(target as ContextualToolbarSubMenu)
            14 -> (target as LibraryRepository).close()
            15 -> {
                val libraryBookView = target as LibraryBookView
                LibraryBookView.resetForDim(libraryBookView)
            }
            // The target must be a Kotlin function with no parameters; its result is ignored.
            16 -> (target as () -> Any?).invoke()
            17 -> (target as LibraryPrimaryShelfBooksViewModel).reload()
            18 -> (target as ShelvesRefreshFunction).invoke()
            19 -> (target as ReaderLazyProvider).invoke()
            20 -> {
                val bookProgressInfo = target as BookProgressInfo
                bookProgressInfo.metadataPositionFile.delete()
            }
            21 -> {
                // The removal edits a mutable copy, and the whole pruned list is then written back
                // as JSON, replacing the stored value.
                val recentBooksSync = RecentBooksSync.loadRecentBooks().toMutableList()
                recentBooksSync.removeAll { it in (target as List<*>) }

                // Mode 0 opens the preferences file as private to the app; apply writes to disk in
                // the background.
                ViewerUtils.getContext().getSharedPreferences("LocalRecentBooks", 0).edit().run {
                    putString("LocalRecentBooksKey", Gson().toJson(recentBooksSync))
                    apply()
                }
            }
            22 -> {
                val bomReader = target as BomReader
                // The bookmark title is the current page's text read from its raw offset with a
                // length argument of 70, trimmed of leading and trailing control characters and
                // spaces, with line breaks turned into spaces so it fits on one line.
                val currentPage: Int = bomReader.currentPage
                val location = bomReader.pageLocations[currentPage]
                var tocTitle: String? = BindingAdapters.normalizeText(
                    bomReader.dataSource.getText(location.rawOffset, 70).trim { it <= ' ' }
                        .replace("\n", " ").replace("\r", " ")
                )
                // Without page text, fall back to the current TOC entry, then to the book title.
                if (tocTitle == null || tocTitle.trim { it <= ' ' }.isEmpty()) {
                    val currentLocation = bomReader.currentLocation
                    // indexOf yields -1 when no TOC entry matches; with no current location, -1 is
                    // used directly.
                    val tocIndex = if (currentLocation != null) bomReader.tocLoader.indexOf(currentLocation) else -1
                    val tocText = if (tocIndex != -1) {
                        bomReader.tocLoader.entries[tocIndex].text
                    } else ""

                    // An empty TOC entry text falls through to the book title, so the bookmark
                    // always gets some title unless the book title itself is missing.
                    tocTitle = if (tocText.isEmpty()) {
                        bomReader.book.title
                    } else tocText
                }
                // The location's string form is the key the annotation manager stores the bookmark
                // under.
                bomReader.annotationManager.add(location.toString(), tocTitle)
            }
            23 -> {
                val bomReaderActivity = target as BomReaderActivity
                // Progress and highlight refresh run only in paged mode; in continuous scroll this
                // case does nothing.
                if (!bomReaderActivity.isContinuousScroll()) {
                    bomReaderActivity.updateReadingProgress()
                    if (ReaderSettingsHolder.settings.isHighlightFeatureEnabled) {
                        bomReaderActivity.bookPageView.highlightView.reloadHighlights()
                        bomReaderActivity.bookPageView.highlightView.invalidate()
                    }
                }
            }
            // After one second on the shared handler, runs just the next Runnable from the
            // iterator; each run consumes one element, and an exhausted iterator is a no-op.
            24 -> LibraryHelper.handlerLazy.value.postDelayed({
                val tasks = target as Iterator<*>
                if (tasks.hasNext()) (tasks.next() as Runnable).run()
            }, 1000)
            25 -> {
                // The deferred action is scheduled only when the shared instance exists, while the
                // flush happens either way.
                if (AppLazyHolder.sharedInstance != null) {
                    AnalyticsLogger.getScheduler().scheduleDirect(DeferredAction(2))
                }
                AnalyticsLogger.flush()
            }
            26 -> (target as AppSnackBar).dismiss()
            // quitSafely lets messages already due be handled, then drops later ones and stops the
            // thread's looper.
            27 -> (target as SemaphoreHandlerThread).quitSafely()
            else -> RxBus.post(BookIdHolder((target as AnnotationHighlightManager).realmProxy.bookId))
        }
    }
}
