/*
 * Shows the books of one library group, passed in as a parcelable unit through the Intent extras
 * that createIntent writes. onCreate reads those extras, sets up the view models and the bars, and
 * adds one of three book fragments. It then subscribes to bus events that refresh the download
 * counter, show snack bars, check free books or close the screen. The bottom navigation-bar inset
 * is stored in bottomInset by applyWindowInsets and read by the padding and margin helpers. Those
 * helpers run again whenever the selection or the recent-book bar request changes.
 */
package com.jalvinor.books.viewer.main.activity

import android.os.Build.VERSION.SDK_INT
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.ConcreteMarker
import com.jalvinor.books.viewer.common.DownloadCountHolder
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.library.models.ParcelableBookUnit
import io.realm.RealmObject
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.common.setActionBarTitleOnly
import com.jalvinor.books.viewer.main.AuthorsWithAdultOption
import com.jalvinor.books.viewer.main.BookIdHolder
import com.jalvinor.books.viewer.main.BookOpenRequest
import com.jalvinor.books.viewer.main.SnackBarMessage
import com.jalvinor.books.viewer.main.TabBarRouteHolder
import com.jalvinor.books.viewer.main.UrlHolder
import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.main.isDarkTheme
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.fragment.LibraryDownloadedGroupBooksFragment
import com.jalvinor.books.viewer.main.fragment.LibraryPurchasedBooksFragment
import com.jalvinor.books.viewer.main.fragment.LibrarySearchedBooksFragment
import com.jalvinor.books.viewer.main.view.download.DownloadCountStatusView
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar
import com.jalvinor.books.viewer.main.view.library.LibraryPaginationBar
import com.jalvinor.books.viewer.main.view.library.RecentBookBar
import com.jalvinor.books.viewer.main.viewModel.BookOpenRequestHandler
import com.jalvinor.books.viewer.main.viewModel.BookUnitViewModel
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.main.viewModel.PaginationCompletionCallback
import com.jalvinor.books.viewer.reader.ViewUtils
import app.library.LibraryHelper
import compat.IntentExtras
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.databinding.AbstractLibraryBarsBinding
import app.main.BottomToolBarListener
import app.main.GroupBooksViewModelFactory
import app.main.LibraryGroupBooksCallback
import app.main.LibraryGroupBooksActionHandler
import app.main.LibraryGroupBooksClickListener
import app.main.LibraryGroupBooksObserver
import app.main.LibraryGroupBooksRunnable
import app.main.TabBarRoutePredicate
import app.main.setListener
import com.jalvinor.books.viewer.main.EditModeToggleEvent
import com.jalvinor.books.viewer.main.MoreMenuClickEvent
import app.library.ui.ActionInfo
import app.library.ui.LibrarySnackBar
import v1.LifecycleProvider

/**
 * Each subscription made in onCreate is tied to this activity's lifecycle through autoDispose, so
 * none of them outlives the screen.
 */
class LibraryGroupBooksActivity : BaseActivity() {
    /**
     * Set from the "book_unit" extra in onCreate. Reading it earlier throws, because it is
     * lateinit.
     */
    lateinit var groupBookUnit: ParcelableBookUnit
    lateinit var openBookFrom: String
    /**
     * Stays false when the intent has no "from_shelf_books" extra.
     */
    var fromShelfBooks = false

    lateinit var binding: AbstractLibraryBarsBinding
    lateinit var viewModel: BookUnitViewModel
    /**
     * Navigation bar bottom inset in pixels. It is only written on SDK 35 and above, so on older
     * devices it stays 0 and the helpers add nothing for it.
     */
    var bottomInset = 0

    /**
     * Lazy, so the provider is only queried on first use. The view model is scoped to this
     * activity and survives configuration changes.
     */
    private val sharedViewModelLazy = lazy {
        ViewModelProvider(this)[LibrarySharedViewModel::class.java]
    }
    val sharedViewModel: LibrarySharedViewModel
        get() = sharedViewModelLazy.value

    /**
     * Resolved on first access. The first access in onCreate comes after the layout is inflated.
     */
    private val downloadCountStatusLazy = ViewUtils.findViewLazy<DownloadCountStatusView>(this, R.id.downloadCountStatusView)
    private val downloadCountStatusView: DownloadCountStatusView
        get() = downloadCountStatusLazy.value
    /**
     * Returns null when the current layout holds no pagination bar, and every caller checks for
     * that.
     */
    fun getPaginationBar(): LibraryPaginationBar? = findViewById(R.id.paginationBar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before the layout is inflated, so the inflated views pick up the chosen theme.
        setTheme(ThemeStyles.getThemeStyleRes(this))

        // The !! makes a missing "book_unit" or "open_book_from" extra crash at start, so callers
        // must build the intent the way createIntent does.
        groupBookUnit = IntentExtras.getParcelableExtra(intent, "book_unit", ParcelableBookUnit::class.java)!!
        openBookFrom = intent.getStringExtra("open_book_from")!!
        fromShelfBooks = intent.getBooleanExtra("from_shelf_books", false)

        viewModel = ViewModelProvider(this, GroupBooksViewModelFactory(this)).get(BookUnitViewModel::class.java)
        binding = inflateBinding(R.layout.activity_library_group_books) as AbstractLibraryBarsBinding

        setActionBarTitleOnly(viewModel.bookUnit.title)
        if (isDarkTheme()) {
            io.sentry.config.a_2.A0(this, 8)
        } else {
            io.sentry.config.a_2.n0(this, 8)
        }
        io.sentry.config.a_2.n0(this, 64)
        with(binding.topSubBar) {
            lifecycle.addObserver(this)
            stateLiveData = viewModel.uiState
            binding.btnAdd.setOnClickListener(LibraryGroupBooksClickListener(this@LibraryGroupBooksActivity, 1))
            binding.btnAdd2.setOnClickListener { RxBus.post(EditModeToggleEvent()) }
            binding.btnDelete.setOnClickListener { v -> RxBus.post(MoreMenuClickEvent(v)) }
            binding.editActionBar.listener = LibraryGroupBooksActionHandler(this@LibraryGroupBooksActivity)
        }

        downloadCountStatusView.bindCountStatus(DownloadManager.counter)
        with(binding.bottomToolBar) {
            setListener(BottomToolBarListener(this@LibraryGroupBooksActivity))
        }

        // The order of the checks matters. A search unit always gets the searched-books fragment,
        // even if the view model reports it editable. Only non-search units fall through to the
        // editable check, and the downloaded fragment is the fallback.
        val fragment = if (SearchBookUnit::class.java.isAssignableFrom(groupBookUnit.originClass)) {
            // postValue delivers the keyword asynchronously. It is null when the intent carried no
            // keyword.
            sharedViewModel.searchKeyword.postValue(intent.getStringExtra("search_keyword"))
            LibrarySearchedBooksFragment()
        } else if (viewModel.isEditable) {
            LibraryPurchasedBooksFragment()
        } else {
            // Downloaded Group Books Fragment
            LibraryDownloadedGroupBooksFragment()
        }
        // Passing true allows the commit after state is saved. The runnable runs only once the
        // transaction has been committed.
        supportFragmentManager.commit(true) {
            add(R.id.container, fragment)
            runOnCommit(LibraryGroupBooksRunnable(this@LibraryGroupBooksActivity, 0))
        }

        sharedViewModel.editAction.observe(this, LibraryGroupBooksObserver(this, 0))
        sharedViewModel.editActionInfo.observe(this, LibraryGroupBooksObserver(this, 1))
        viewModel.unitTitle.observe(this, LibraryGroupBooksObserver(this, 2))
        // On SDK 35 and above, the bars are laid out once here, before any inset has arrived. At
        // that point bottomInset is still 0.
        if (SDK_INT >= 35) {
            updateBottomBarsLayout()
        }

        updateDownloadStatusMargin()

        // The download counter's margin depends on whether the recent-book bar is shown and on the
        // selection state, so both changes recompute it.
        sharedViewModel.selectionChanged.observe(this) { updateDownloadStatusMargin() }
        sharedViewModel.recentBookBarShowRequest.observe(this) { updateDownloadStatusMargin() }

        // event bus
        RxBus.observe(ConcreteMarker::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(LifecycleProvider.from(lifecycle))
            .subscribe { LibraryHelper.getScheduler().scheduleDirect { LibraryHelper.checkFreeBooksOf(groupBookUnit) } }

        // This and the next subscription hop to the main thread like the marker stream; the ones
        // after them have no hop, so they run on whatever thread posts to the bus.
        RxBus.observe(DownloadCountHolder::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(LifecycleProvider.from(lifecycle))
            .subscribe { holder -> downloadCountStatusView.bindCountStatus((holder as DownloadCountHolder).countStatus) }

        RxBus.observe(SnackBarMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(LifecycleProvider.from(lifecycle))
            .subscribe { event ->
                showSnackBar(event.message, event.type, event.actionInfo)
            }

        // Only route events that pass the predicate close the screen.
        RxBus.observe(TabBarRouteHolder::class.java)
            .filter(TabBarRoutePredicate.instance)
            .autoDispose(LifecycleProvider.from(lifecycle))
            .subscribe {
                finish()
            }

        RxBus.observe(BookOpenRequest::class.java)
            .autoDispose(LifecycleProvider.from(lifecycle))
            .subscribe(BookOpenRequestHandler(this, 13))

        // An author's other works and a landing URL are shown by the main screen: this one closes.
        RxBus.observe(AuthorsWithAdultOption::class.java)
            .autoDispose(LifecycleProvider.from(lifecycle))
            .subscribe { finish() }

        RxBus.observe(UrlHolder::class.java)
            .autoDispose(LifecycleProvider.from(lifecycle))
            .subscribe { finish() }

        RxBus.observe(BookIdHolder::class.java)
            .autoDispose(LifecycleProvider.from(lifecycle))
            .subscribe(PaginationCompletionCallback(this, 13))

    }

    /**
     * The search item's action view may be absent, so the listener is only attached when it
     * exists.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_library_group_books, menu)
        menu.findItem(R.id.action_search).actionView?.setOnClickListener(LibraryGroupBooksClickListener(this, 0))
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) button just finishes this activity instead of navigating to a parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * LibraryHelper.reset runs before the superclass pause.
     */
    override fun onPause() {
        LibraryHelper.reset()
        super.onPause()
    }

    /**
     * Every resume, including the first one, schedules a free-book check on LibraryHelper's
     * scheduler. Marker events trigger the same check.
     */
    override fun onResume() {
        super.onResume()
        val scheduler = LibraryHelper.getScheduler()
        scheduler.scheduleDirect { LibraryHelper.checkFreeBooksOf(groupBookUnit) }
    }

    /**
     * On SDK 35 and above, the bottom toolbar grows by the navigation inset and pads its content
     * above it. For example, a 168 px toolbar dimension with a 63 px inset becomes 231 px tall
     * with 63 px of bottom padding. The inset is stored before updateBottomBarsLayout runs, so the
     * bar helpers see the new value.
     */
    override fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat) {
        super.applyWindowInsets(view, windowInsets)
        if (SDK_INT >= 35) {
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val bottom = insets.bottom
            this.bottomInset = bottom
            binding.bottomToolBar.layoutParams.apply {
                height = ViewUtils.getDimenPixels(R.dimen.shelf_edit_bottom_height, this@LibraryGroupBooksActivity) + bottom
            }.also { lp ->
                binding.bottomToolBar.layoutParams = lp
                binding.bottomToolBar.updatePadding(bottom = bottom)
            }
            updateBottomBarsLayout()
        }

        // Runs on every SDK, so the counter margin follows the inset even when no bar is resized.
        updateDownloadStatusMargin()
    }

    /**
     * Returns early while the activity is finishing, so no snack bar is attached to a closing
     * screen.
     */
    fun showSnackBar(message: String?, type: CustomSnackBar.Type?, actionInfo: ActionInfo?) {
        if (isFinishing) {
            return
        }
        LibrarySnackBar(this, message, type, actionInfo)
            .apply { showAboveAnchor(binding.root) }
    }

    /**
     * At most one bar takes the inset. Any non-null selection value gives the inset to neither
     * bar. Otherwise a pagination bar with more than one page takes it. In every other case,
     * including a missing pagination bar or one with a single page, the recent-book bar takes it.
     */
    fun updateBottomBarsLayout() {
        if (sharedViewModel.selectionChanged.value != null) {
            updateRecentBookBarPadding(applyInset = false)
            updatePaginationBarPadding(applyInset = false)
        } else {
            val paginationBar = getPaginationBar()
            if (paginationBar != null && paginationBar.totalPage > 1) {
                updateRecentBookBarPadding(applyInset = false)
                updatePaginationBarPadding(applyInset = true)
            } else {
                updateRecentBookBarPadding(applyInset = true)
                updatePaginationBarPadding(applyInset = false)
            }
        }
    }

    /**
     * Height is the dimension plus the inset, and bottom padding equals the inset, so the bar's
     * content stays above the navigation bar. With applyInset false, both extras are 0. If the bar
     * is not in the layout, nothing changes.
     */
    fun updatePaginationBarPadding(applyInset: Boolean) {
        val inset = if (applyInset) bottomInset else 0
        getPaginationBar()?.run {
            layoutParams = layoutParams.apply {
                height = ViewUtils.getDimenPixels(R.dimen.shelf_pagination_bar_height, this@LibraryGroupBooksActivity) + inset
            }
            updatePadding(bottom = inset)
        }
    }

    /**
     * Same rule as the pagination bar, applied to the recent-book bar with its own height
     * dimension.
     */
    fun updateRecentBookBarPadding(applyInset: Boolean) {
        val inset = if (applyInset) bottomInset else 0
        findViewById<RecentBookBar>(R.id.recentBookBar)?.run {
            layoutParams = layoutParams.apply {
                height = ViewUtils.getDimenPixels(R.dimen.recent_book_bar_height, this@LibraryGroupBooksActivity) + inset
            }
            updatePadding(bottom = inset)
        }
    }

    /**
     * The bottom margin is the base dimension plus bottomInset, plus the recent-bar height when
     * its show request is true, plus the pagination height when there is more than one page. For
     * example, a base of 16, an inset of 63, a shown 120 px recent bar and a single page give 199.
     */
    fun updateDownloadStatusMargin() {
        var downloadStatusMarginBottom = ViewUtils.getDimenPixels(R.dimen.download_status_margin_bottom, this) + bottomInset
        if (sharedViewModel.recentBookBarShowRequest.value == true) {
            downloadStatusMarginBottom += ViewUtils.getDimenPixels(R.dimen.recent_book_bar_height, this)
        }

        val paginationBar = getPaginationBar()
        if (paginationBar != null && paginationBar.totalPage > 1) {
            downloadStatusMarginBottom += ViewUtils.getDimenPixels(R.dimen.shelf_pagination_bar_height, this)
        }

        val currentBottomMargin = (downloadCountStatusView.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.bottomMargin ?: 0
        // Layout params are only rewritten when the value differs, which avoids a relayout on each
        // repeated call.
        if (currentBottomMargin != downloadStatusMarginBottom) {
            downloadCountStatusView.updateLayoutParams<FrameLayout.LayoutParams> {
                setMargins(leftMargin, topMargin, rightMargin, downloadStatusMarginBottom)
            }
        }
    }

    /** Where the books of this screen are opened from (the intent's "open_book_from"). */
    val from: String
        get() = openBookFrom

    /**
     * Builds the intent whose extras onCreate reads back. The keys here must match the ones read
     * there.
     */
    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Opens the books of [unit]: a unit stored in the library (managed) is a downloaded group
         * and is read-only here; a search keyword opens the searched books of the unit.
         */
        @JvmStatic
        fun createIntent(context: Context?, unit: BookUnit, fromShelfBooks: Boolean, openBookFrom: String, searchKeyword: String?): Intent {
            // A unit without a delegate gets an empty book id and false for the delegate-derived
            // flags. RealmObject.isManaged records whether the unit is a live Realm object.
            val delegate = unit.delegate
            val bookUnit = ParcelableBookUnit(
                unit.id, unit.title, unit.type, unit.count, delegate?.bookId ?: "",
                delegate?.isWebtoonOrWebnovel() == true, RealmObject.isManaged(unit), unit.javaClass,
                delegate?.isLocal == true, false,
            )
            // A null searchKeyword is still written as an extra, and onCreate then reads it back
            // as null.
            return Intent(context, LibraryGroupBooksActivity::class.java)
                .putExtra("book_unit", bookUnit)
                .putExtra("open_book_from", openBookFrom)
                .putExtra("from_shelf_books", fromShelfBooks)
                .putExtra("search_keyword", searchKeyword)
        }
    }
}
