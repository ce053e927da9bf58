/*
 * Runs one of four click behaviours chosen by kind, casting the four untyped fields to whatever
 * that branch expects. Kind 0 either publishes a series-open request on RxBus or, when online,
 * swaps the bar's button for a progress view and fetches book metadata through AdjacentBookMapper
 * into SeriesNavigationResultHandler or SeriesNavigationErrorHandler. FontListAdapter attaches
 * kind 1 to each popup row. Kind 2 forwards a PDF link action. Any other kind refreshes a
 * SortDialog sync label and raises a shared flag.
 */
package app.reader.ui

import analytics.AnalyticsLogger
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import app.library.ui.SortDialog
import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import com.pspdfkit.annotations.actions.UriAction
import com.pspdfkit.ui.PdfFragment
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.series.AdjacentBookMapper
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.reader.SeriesOpenRequest
import com.jalvinor.books.viewer.reader.view.ReaderSeriesNavigationBar
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel
import kotlin.jvm.internal.Ref
import schedulers.SchedulerProvider

/**
 * Click listener whose body is selected by [kind]:
 * - kind=0: series navigation button of [ReaderSeriesNavigationBar]
 * - kind=1: popup list item of [TypoSettingsPanel]
 * - kind=2: PDF link action
 * - other kinds: sync label of [SortDialog]
 */
internal class ClickActionListener(
    private val data: Any?,
    private val key: Any?,
    private val view: Any?,
    private val extra: Any?,
    private val kind: Int,
) : View.OnClickListener {
    /**
     * Kind-0 form: nextBookId becomes data, bookId key, the bar view and searchType extra,
     * matching the casts in the first branch.
     */
    constructor(
        nextBookId: String?,
        bar: ReaderSeriesNavigationBar,
        searchType: Book.SeriesBookSearchType,
        bookId: String?,
    ) : this(nextBookId, bookId, bar, searchType, 0)

    override fun onClick(clickedView: View) {
        when (kind) {
            0 -> {
                // Opens the known adjacent book, otherwise looks it up from the book metadata
                val bindingData = data as String?
                val searchType = extra as Book.SeriesBookSearchType
                val bar = view as ReaderSeriesNavigationBar
                if (bindingData != null) {
                    RxBus.publish(SeriesOpenRequest(bindingData, searchType, Book.SeriesBookFrom.BAR))
                } else if (!NetworkUtils.isNetworkAvailable()) {
                    Toast.makeText(bar.context, bar.context.getString(R.string.all_error_check_network_status), Toast.LENGTH_LONG).show()
                } else {
                    // The button is hidden and its progress shown before the request; both the
                    // result and error handlers end by calling showNavigationButtons on the bar.
                    bar.getNavigationButton(searchType).visibility = View.INVISIBLE
                    bar.getNavigationProgress(searchType).visibility = View.VISIBLE
                    val bookId = key as String
                    // Metadata is fetched by bookId and observed on the scheduler from
                    // SchedulerProvider before AdjacentBookMapper and the handlers run.
                    // ScopeProvider.UNBOUND gives AutoDispose no scope, so no lifecycle ends the
                    // subscription.
                    BookApi.getMetadataWithCache(bookId)
                        .observeOn(SchedulerProvider.get())
                        .flatMap(AdjacentBookMapper(searchType))
                        .to(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                        .subscribe(
                            SeriesNavigationResultHandler(bar, searchType),
                            SeriesNavigationErrorHandler(bar),
                        )
                }
            }
            1 -> {
                // Passes the item to the function, then posts ActionRunnable with the popup and panel
                @Suppress("UNCHECKED_CAST") val function = data as Function1<Any?, Any?>
                val panel = extra as TypoSettingsPanel
                val popupWindow = view as PopupWindow
                // The selection callback runs at once with the row item held in key; dismissal is
                // posted 200 ms later on the main looper, so the popup stays on screen briefly
                // after the choice.
                function.invoke(key)
                Handler(Looper.getMainLooper()).postDelayed({
                    popupWindow.dismiss()
                    // The panel stops tracking the closed window.
                    panel.popupWindows.remove(popupWindow)
                }, 200L)
            }
            2 -> {
                // data is the fragment, key the Context, view the UriAction and extra the
                // activity; all of them go with the clicked view to the static call below.
                val checkHandler = data as PdfFragment
                val uriAction = view as UriAction
                val activity = extra as androidx.appcompat.app.AppCompatActivity
                PdfFragment.q1(checkHandler, key as Context, uriAction, activity, clickedView)
            }
            else -> {
                val dialog = key as SortDialog
                val lottieItem = extra as com.airbnb.lottie.LottieDrawable
                val label = view as TextView
                SortDialog.updateSyncLabel(dialog, label, lottieItem, true)
                AnalyticsLogger.logEvent()
                (data as Ref.BooleanRef).element = true
            }
        }
    }
}
