/*
 * Shows a book's reading notes in a ViewPager2 with one tab per AnnotationType, each page backed
 * by its own note data source. onViewCreated reads the table of contents and page data from the
 * fragment arguments and builds epub-specific or non-epub data sources from the activity's
 * syncController. Most base-class hooks (refresh, selection mode, emptiness, current notes) are
 * routed to the data source at the pager's current index. Two event streams from RxBus are
 * observed from onStart, and sorting changes reload every tab.
 */
package app.callbacks

import android.animation.LayoutTransition
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.viewpager2.widget.ViewPager2
import autodispose2.androidx.lifecycle.scope
import autodispose2.autoDispose
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalvinor.books.viewer.R
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ActivityRequest
import com.jalvinor.books.viewer.reader.ActivityRequest.Action
import com.jalvinor.books.viewer.reader.BooleanOption
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.activity.ReaderActivity
import com.jalvinor.books.viewer.reader.bindView
import com.jalvinor.books.viewer.reader.bom.BomPageLocations
import com.jalvinor.books.viewer.reader.bom.BomReadingNoteList
import com.jalvinor.books.viewer.reader.bom.HighlightAnnotationFinder
import com.jalvinor.books.viewer.reader.epub.HighlightAnnotationQuery
import com.jalvinor.books.viewer.reader.epub.PageIndexedReadingNoteAdapter
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import com.jalvinor.books.viewer.reader.readingnote.AnnotationType
import com.jalvinor.books.viewer.reader.readingnote.SortingType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ReadingNoteFragment : BaseReadingNoteFragment() {

    val viewPager: ViewPager2 by bindView(R.id.pager)
    private val tabContainer: ViewGroup by bindView(R.id.tab_container)
    /**
     * Resolved lazily from requireView(), so it is only usable once the view exists.
     */
    private val tabLayout: TabLayout by lazy { (requireView().findViewById(R.id.tab_layout) as TabLayout) }
    /**
     * Assigned in onViewCreated; any override below that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var readingNotePagerAdapter: ReadingNotePagerAdapter

    override fun refreshContent() {
        // dataSources holds one entry per AnnotationType in entries order, so the pager's current
        // item doubles as the index of the visible tab's source.
        readingNotePagerAdapter.dataSources[viewPager.currentItem].refresh()
    }

    override fun onEmptyStateRefresh() {
        readingNotePagerAdapter.dataSources[viewPager.currentItem].refreshEmptyState()
    }

    override fun setSelectionMode(value: Boolean) {
        super.setSelectionMode(value)
        readingNotePagerAdapter.dataSources[viewPager.currentItem].setSelectionMode(value)
        // In selection mode swiping and the tab strip are turned off, so the user stays on the current
        // tab.
        viewPager.setUserInputEnabled(!value)
        tabContainer.visibility = if (value) View.GONE else View.VISIBLE
    }

    override fun onPositionChanged(pos: Int) {
        // The page position is stored as the last sorting type, and getLastSortingType reads the
        // same preference back.
        ReaderPreferences.lastTextReadingNoteSortingType = pos
    }

    override fun getLastSortingType() = ReaderPreferences.lastTextReadingNoteSortingType

    override fun isComic() = comic

    override fun currentNotes() = readingNotePagerAdapter.dataSources[viewPager.currentItem]

    override fun getLayoutResId() = R.layout.fragment_reading_note

    override fun isNoteListEmpty(): Boolean {
        val selectedTab = viewPager.currentItem
        // Whether the visible tab's list is empty.
        return readingNotePagerAdapter.dataSources[selectedTab].isEmpty
    }

    override fun onStart() {
        super.onStart()

        RxBus.asObservable(BooleanOption::class.java)
            .debounce(100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(scope())
            .subscribe {
            }

        // Either title-bar action clears the title; other ActivityRequest actions are dropped by
        // the filter.
        RxBus.asObservable(ActivityRequest::class.java)
            .filter { (it.action == Action.EMPTY_TITLEBAR) or (it.action == Action.NO_TITLE) }
            .autoDispose(scope())
            .subscribe {
                setTitle(null)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Transitions are shortened to 100 ms, appearing and change-disappearing start without
        // delay, and the disappearing animation is switched off.
        view.findViewById<ViewGroup>(R.id.viewer_note_list_fragment).let {
            it.layoutTransition.apply {
                setDuration(100L)
                setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0)
                setStartDelay(LayoutTransition.APPEARING, 0)
                disableTransitionType(LayoutTransition.DISAPPEARING)
            }
        }

        val bundle = requireArguments()
        // Throws if the host activity has no syncController, because every data source below needs
        // it.
        val syncController = (activity as ReaderActivity).syncController
            ?: throw IllegalStateException("The ReaderActivity must have an AnnotationController instance.")
        // API 34 and later use the typed getter; older releases fall back to the untyped one, and
        // a missing "toc_items" list throws.
        val tableOfContents =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) bundle.getParcelableArrayList("toc_items", TableOfContentItem::class.java) else bundle.getParcelableArrayList<TableOfContentItem>("toc_items"))?.toList()
                ?: throw IllegalArgumentException("Required value was null.")

        val dataSources = ArrayList<AnnotationReadingNoteBase>()
        // Both branches read the "page_indexes" key, but epub expects a List<Int> while other
        // formats expect a BomPageLocations, and the controller is cast to a different interface
        // in each.
        if (getBook().format == "epub") {
            val pageIndexes: List<Int> = bundle.getSerializable("page_indexes") as List<Int>
            val doublePageMode = bundle.getBoolean("double_page_mode")
            if (doublePageMode) {
                // In double-page mode the inherited position is doubled before the sources are
                // built.
                position *= 2
            }
            // Sources are added in AnnotationType.entries order, which keeps tab index i paired
            // with entries[i] for the page callback, the initial tab and the tab labels.
            AnnotationType.entries.forEach {
                dataSources.add(
                    PageIndexedReadingNoteAdapter(
                        requireContext(),
                        (syncController as HighlightAnnotationQuery),
                        tableOfContents,
                        pageIndexes,
                        doublePageMode,
                        it
                    )
                )
            }
        } else {
            val pageLocations: BomPageLocations =
                (BundleCompat.getSerializable(bundle, "page_indexes", BomPageLocations::class.java)
                    ?: throw IllegalArgumentException("Required value was null."))
            AnnotationType.entries.forEach {
                dataSources.add(
                    BomReadingNoteList(
                        requireContext(),
                        (syncController as HighlightAnnotationFinder),
                        tableOfContents,
                        pageLocations,
                        it
                    )
                )
            }
        }

        readingNotePagerAdapter = ReadingNotePagerAdapter(this, LayoutInflater.from(context), dataSources)
        viewPager.run {
            adapter = this@ReadingNoteFragment.readingNotePagerAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Keeps the title bar's tab type matched to the selected page and rebuilds the
                    // options menu for it.
                    titleBar.currentTabType = AnnotationType.entries[position]
                    requireActivity().invalidateOptionsMenu()
                }
            })
            // One page on each side of the current one is kept alive off screen.
            offscreenPageLimit = 1
        }

        val tabIndex = bundle.getInt("last_tab_index", 0)
        viewPager.setCurrentItem(tabIndex)
        titleBar.currentTabType = AnnotationType.entries.get(tabIndex)

        // The mediator creates one tab per page, each with a custom view labelled by the matching
        // AnnotationType.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.customView = LayoutInflater.from(tab.view.context)
                .inflate(R.layout.tab_item, null, false)
                .findViewById<TextView>(R.id.tab_item_text)
                .apply {
                    text = AnnotationType.entries[position].getLabel(context)
                }
        }.attach()
    }

    override fun onSortingTypeChanged(sortingType: SortingType) {
        val adapter = readingNotePagerAdapter
        // Every tab gets the new sorting, not only the visible one, and each reload callback
        // refreshes just its own page index.
        adapter.dataSources.forEachIndexed { index, dataSource ->
            dataSource.sortingType = sortingType
            dataSource.reload { adapter.notifyItemChanged(index) }
        }
    }
}
