/*
 * Lists every reading note of the open book, with a book header, an empty-state view and a footer
 * sized to the navigation bar. onViewCreated builds an AllReadingNoteList from the
 * ReaderActivity's sync controller and makes it the adapter. It then loads the list in the sort
 * order saved in ReaderPreferences. The base fragment's hooks forward refresh, selection and
 * sorting changes to that same data source.
 */
package app.callbacks

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import app.storage.AllReadingNoteList
import app.storage.LocationAnnotationSource
import autodispose2.AutoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.BooleanOption
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.ReaderActivity
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import com.jalvinor.books.viewer.reader.readingnote.SortingType
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import scope.LifecycleProvider

class ReadingNoteListFragment : BaseReadingNoteFragment() {

    // Spacer below the list whose height follows the bottom system-bar inset
    private val footerView: View by lazy {
        View(requireContext()).apply {
            layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        }
    }
    /**
     * Assigned in onViewCreated. Overrides that read it, such as isNoteListEmpty or
     * refreshContent, throw UninitializedPropertyAccessException if they are called before then.
     */
    private lateinit var readingNoteDataSource: AllReadingNoteList

    val listView: ListView by ViewUtils2.bindView(this, android.R.id.list)

    override fun getLayoutResId(): Int = R.layout.fragment_reading_note_list

    override fun getLastSortingType(): Int = ReaderPreferences.lastComicReadingNoteSortingType

    override fun isComicMode(): Boolean = comicMode

    override fun currentNotes(): AnnotationReadingNoteBase = readingNoteDataSource

    override fun isNoteListEmpty(): Boolean = readingNoteDataSource.isEmpty

    override fun refreshContent() {
        readingNoteDataSource.refresh()
    }

    override fun onEmptyStateRefresh() {
        readingNoteDataSource.refreshEmptyState()
    }

    override fun setSelectionMode(value: Boolean) {
        super.setSelectionMode(value)
        readingNoteDataSource.setSelectionMode(value)
    }

    override fun onPositionChanged(position: Int) {
        // The saved value is the index into SortingType.entries that onViewCreated reads back, so
        // it must stay within that enum's range.
        ReaderPreferences.lastComicReadingNoteSortingType = position
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val emptyView = view.findViewById<View>(android.R.id.empty)
        bindBookHeader(emptyView)
        // requireView already works here, because the fragment's view is assigned before
        // onViewCreated runs.
        updateFooterVisibility()

        listView.emptyView = emptyView

        val emptyViewTextView = emptyView.findViewById<TextView>(R.id.text_view_empty)
        emptyViewTextView.text = "아직 남겨진 독서노트가 없습니다."
        val emptyViewImageView = emptyView.findViewById<ImageView>(R.id.image_view_empty)
        val ctx = requireContext()
        val emptyIcon = ViewUtils2.loadDrawable(
            ViewUtils2.resolveAttribute(R.attr.iconNothingToDisplay, ctx),
            ctx,
        )
        emptyViewImageView.setImageDrawable(emptyIcon)

        val activity = activity as ReaderActivity
        // A missing sync controller is treated as an error, since the notes data source cannot be
        // built without it.
        val controller = activity.syncController
            ?: throw IllegalStateException(
                "The ReaderActivity must have an AnnotationController instance."
            )
        readingNoteDataSource = AllReadingNoteList(requireContext(), controller as LocationAnnotationSource)

        val headerView = LayoutInflater.from(context).inflate(R.layout.fragment_toc_header, listView, false)
        bindBookHeader(headerView)
        // The footer is added only on API 35 and above. On older versions its height is still
        // updated by applyBottomInset, but it is never shown.
        listView.addHeaderView(headerView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            listView.addFooterView(this.footerView)
        }
        listView.adapter = readingNoteDataSource

        // Indexing entries with the saved value throws IndexOutOfBoundsException if that value is
        // out of range. sortingType is set before load, so the first load already uses that order.
        val defaultType = SortingType.entries[getLastSortingType()]
        readingNoteDataSource.sortingType = defaultType
        readingNoteDataSource.load(null)

        applyTabletPadding(
            listView,
            ViewUtils2.findView(this, android.R.id.empty),
            ViewUtils2.findView(this, R.id.layout_bottom_bar),
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyTabletPadding(
            listView,
            ViewUtils2.findView(this, android.R.id.empty),
            ViewUtils2.findView(this, R.id.layout_bottom_bar),
        )
        // Padding and footer visibility are recomputed on each configuration change, for example
        // after rotating between portrait and landscape.
        updateFooterVisibility()
    }

    override fun onSortingTypeChanged(type: SortingType) {
        readingNoteDataSource.sortingType = type
        readingNoteDataSource.load(null)
    }

    override fun applyBottomInset(view: View, windowInsets: WindowInsetsCompat) {
        super.applyBottomInset(view, windowInsets)
        // Sync footer view height with the bottom inset
        val footer = footerView
        // The lazy initialiser gives the footer its layout params. With a navigation-bar bottom
        // inset of 48 px the footer becomes 48 px tall, and reassigning layoutParams makes the
        // view request a new layout.
        val layoutParams = footer.layoutParams
            ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
        layoutParams.height = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        footer.layoutParams = layoutParams
    }

    override fun onStart() {
        super.onStart()
        // A burst of BooleanOption events within 100 ms collapses to the last one, which is
        // delivered on the main thread to DispatchWrapper. AutoDispose ends the subscription
        // through the fragment lifecycle, and a new subscription is made on each onStart.
        RxBus.observe(0, 6, BooleanOption::class.java)
            .debounce((100).toLong(), TimeUnit.MILLISECONDS, io.reactivex.rxjava3.schedulers.Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(LifecycleProvider.from(lifecycle)))
            .subscribe(DispatchWrapper(this, 0))
    }

    fun updateFooterVisibility() {
        // Only portrait shows the bottom indicator. Landscape and any other orientation value hide
        // it with GONE, so it takes no space.
        val visibility = if (
            resources.configuration.orientation ==
            Configuration.ORIENTATION_PORTRAIT
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        ViewUtils2.findChild(R.id.layout_bottom_indicator, requireView()).setVisibility(visibility)
    }
}
