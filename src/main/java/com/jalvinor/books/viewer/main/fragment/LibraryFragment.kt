/*
 * Runs the library screen: a four-page ViewPager2 kept in step with a themed TabLayout, a top bar
 * with search, a sub bar, a download error banner and a bottom edit toolbar, all driven by the
 * activity-scoped LibrarySharedViewModel. RxBus handlers subscribed in onCreate write into the
 * view model's LiveData. Observers registered in onViewCreated turn those values into view state,
 * child fragment transactions and further bus posts. The binding exists only between onCreateView
 * and onDestroyView, so bus handlers that reach it test _binding first.
 */
package com.jalvinor.books.viewer.main.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Xml
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import autodispose2.androidx.lifecycle.scope
import autodispose2.autoDispose
import backpress.BackPressHandler
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.common.DownloadCountStatusChangedEvent
import com.jalvinor.books.viewer.common.LibraryLoadedEvent
import com.jalvinor.books.viewer.main.CodeHolder
import com.jalvinor.books.viewer.main.EditModeToggleEvent
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.MainMarkerC
import com.jalvinor.books.viewer.main.MainMarkerI
import com.jalvinor.books.viewer.main.LibraryRefreshEvent
import com.jalvinor.books.viewer.main.LibraryResumeRequestEvent
import com.jalvinor.books.viewer.main.LibrarySearchClickEvent
import com.jalvinor.books.viewer.main.LibraryTabResumedEvent
import com.jalvinor.books.viewer.main.LibraryTabSelectedEvent
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.MoreMenuClickEvent
import com.jalvinor.books.viewer.main.OfflineBannerClickEvent
import com.jalvinor.books.viewer.main.PurchasedBooksRefreshEvent
import com.jalvinor.books.viewer.main.TopBannerVisibilityEvent
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.activity.ReadingNoteWebViewActivity
import com.jalvinor.books.viewer.main.download.DownloadProgress
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.download.DownloadTask
import com.jalvinor.books.viewer.main.view.download.DownloadCountStatusView
import com.jalvinor.books.viewer.main.view.library.LibraryBottomToolBar
import com.jalvinor.books.viewer.main.viewModel.EditAction
import com.jalvinor.books.viewer.main.viewModel.EditActionBase
import com.jalvinor.books.viewer.main.viewModel.EditActionInfo
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.reader.KeyboardUtils
import com.jalvinor.books.viewer.reader.ViewUtils2
import databinding.FragmentLibraryBinding
import event.EditModeEndedEvent
import event.EditModeStartedEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.xmlpull.v1.XmlPullParser
import app.library.LibraryRepository

@Keep
class LibraryFragment : Fragment(), BackPressHandler {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment has no
     * view.
     */
    private var _binding: FragmentLibraryBinding? = null

    /**
     * Throws when read outside the view lifecycle. Code that can run then, such as bus handlers,
     * tests _binding instead.
     */
    val binding: FragmentLibraryBinding get() = requireNotNull(_binding)

    /**
     * Scoped to the activity, so every fragment of that activity that asks for this class gets the
     * same tab, search and edit state.
     */
    val viewModel: LibrarySharedViewModel by lazy {
        ViewModelProvider(requireActivity())[LibrarySharedViewModel::class.java]
    }

    // The tab layout is built from an XML attribute set with its own theme
    private val tabLayout: TabLayout by lazy {
        // Xml.asAttributeSet reads the attributes of the element the parser is positioned on, so
        // the loop below first advances it to the first start tag.
        val parser = resources.getXml(2132213777)
        var type = parser.next()
        while (type != XmlPullParser.START_TAG) {
            type = parser.next()
        }
        TabLayout(ContextThemeWrapper(requireContext(), 2132083740), Xml.asAttributeSet(parser))
    }

    val downloadCountStatusView: DownloadCountStatusView by ViewUtils2.bindView(this, 2131362396)

    /**
     * Added to the activity's lifecycle at the end of onViewCreated and removed in onDestroyView,
     * so each view generation registers it exactly once.
     */
    private val lifecycleObserver = LibraryLifecycleObserver(this)

    /**
     * Runs on each LibraryLoadedEvent and opens the book or book group named by the launching
     * intent's shortcut extras. It returns early when the activity was relaunched from recents, so
     * an old shortcut intent does not open the book again.
     */
    fun processBookShortcut() {
        val intent = requireActivity().intent
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) {
            return
        }
        val context = requireContext()
        // A book id takes precedence; the unit id extra is read only when no book id is present.
        val bookId = intent.getStringExtra("shortcut_book_id")
        if (bookId != null) {
            val book = viewModel.repository.getBook(bookId)
            if (book != null) {
                // A downloaded book opens with false and a streamable one with true. A book that
                // is neither does nothing.
                if (book.isDownloaded) {
                    BookOpener(context, lifecycle.scope(), "shortcut").open(book, false)
                } else if (book.isStreamingAvailable) {
                    BookOpener(context, lifecycle.scope(), "shortcut").open(book, true)
                }
            } else {
                // An id with no matching book in the repository only shows a long toast.
                Toast.makeText(activity, 2132022329, Toast.LENGTH_LONG).show()
            }
        } else {
            val bookUnitId = intent.getStringExtra("shortcut_book_unit_id")
            if (bookUnitId != null) {
                val repository = viewModel.repository
                // toInt throws NumberFormatException if the extra is not a decimal integer.
                val unit = LibraryRepository.findDisplayBookUnit(repository.dao, bookUnitId.toInt())
                if (unit != null) {
                    startActivity(LibraryGroupBooksActivity.createIntent(context, unit, false, "shortcut", null))
                }
            }
        }
    }

    private fun setSearchContainerActivated(activated: Boolean) {
        binding.topBar.searchContainer.isActivated = activated
        // The clear icon appears only while the container is activated and the field holds text.
        binding.topBar.searchInput.setClearIconVisible(activated && binding.topBar.searchInput.text?.isNotEmpty() == true)
    }

    /**
     * Fills the banner only when some downloads failed and none are pending; it never hides the
     * banner, which happens when emptyContainer is tapped. Example: completedCount 5 and
     * failedCount 2 give succeededCount 3. The title of the last failed task is shown with a
     * suffix counting the other 1, and a second line reports the 3 successes.
     */
    fun showDownloadErrorBannerIfNeeded(countStatus: DownloadProgress) {
        val failedCount = countStatus.failedCount
        if (failedCount != 0 && DownloadManager.pendingTasks.isEmpty()) {
            binding.contentLayout.visibility = View.VISIBLE
            val succeededCount = countStatus.completedCount - countStatus.failedCount
            // Takes the last FAILED task in the map's iteration order. With no such task, or no
            // book for its id, the text falls back to the bare failed count.
            val failedTask = DownloadManager.tasks.values.lastOrNull { it.state == DownloadTask.State.FAILED }
            val title = failedTask?.bookId?.let { bookId -> viewModel.repository.getBook(bookId)?.title }
            // Titles longer than 10 characters are cut: a 14-character title becomes its first 10
            // characters plus "...".
            val shortTitle = title?.let { if (it.length > 10) it.take(10) + "..." else it }
            val countText = if (shortTitle != null) {
                "<" + shortTitle + ">" + (if (failedCount > 1) "\uc678 " + (failedCount - 1) + "\uad8c" else "")
            } else {
                "$failedCount\uad8c"
            }
            val message = "$countText \ub2e4\uc6b4\ub85c\ub4dc \uc2e4\ud328"
            // The success line is added only when succeededCount is positive, so a run where
            // everything failed shows one line.
            val bannerText = if (succeededCount > 0) {
                "$message\n(\ub2e4\uc6b4\ub85c\ub4dc \uc131\uacf5: $succeededCount\uad8c)"
            } else {
                message
            }
            binding.downloadErrorText.text = bannerText
        }
    }

    /**
     * The base bottom margin grows by the toolbar dimension while isBottomToolBarVisible is true.
     * The params are replaced only when the margin actually differs, which avoids an extra layout
     * pass on repeated calls.
     */
    private fun updateCountStatusViewMargin() {
        val context = requireContext()
        var bottomMargin = ViewUtils2.getDimensionPixelSize(2131165415, context)
        if (viewModel.isBottomToolBarVisible.value == true) {
            bottomMargin += ViewUtils2.getDimensionPixelSize(2131165468, context)
        }
        if (((downloadCountStatusView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) != bottomMargin) {
            val layoutParams = downloadCountStatusView.layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, bottomMargin)
            downloadCountStatusView.layoutParams = layoutParams
        }
    }

    /**
     * Called from onCreate, so these subscriptions follow the fragment's own lifecycle, not the
     * view's. They can fire while no view exists, hence the _binding checks. Handlers without
     * observeOn run on whichever thread posted the event.
     */
    private fun subscribeEvents() {
        RxBus.asObservable(LibraryLoadedEvent::class.java).autoDispose(lifecycle.scope())
            .subscribe { processBookShortcut() }
        RxBus.asObservable(LibraryResumeRequestEvent::class.java).autoDispose(lifecycle.scope())
            .subscribe { dispatchDoOnResume() }
        // A refresh that arrives while there is no view is dropped.
        RxBus.asObservable(LibraryRefreshEvent::class.java).autoDispose(lifecycle.scope())
            .subscribe { if (_binding != null) doOnResume() }
        // RNSettingsManager.syncSettings turned downloaded-only viewing on or off: while it is on, only
        // the "my library" tab is shown and can be chosen.
        RxBus.asObservable(com.jalvinor.books.viewer.common.OnlyViewingDownloadedBooksChangedEvent::class.java, false)
            .observeOn(AndroidSchedulers.mainThread()).autoDispose(lifecycle.scope())
            .subscribe {
                // Skips the pager and tab update while no view exists.
                if (_binding == null) return@subscribe
                // Index 1 is the one tab that keeps its title and stays enabled in this mode, per
                // the mediator below. The jump is made without animation.
                if (AppPreferences.isOnlyViewingDownloadedBooks) binding.libraryPager.setCurrentItem(1, false)
                doOnResume()
            }
        // Only updates currentTab; its observer in onViewCreated moves the pager and swaps the sub
        // bar state.
        RxBus.asObservable(LibraryTabSelectedEvent::class.java, false).observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycle.scope())
            .subscribe { event -> viewModel.currentTab.value = event.tab }
        RxBus.asObservable(DownloadCountStatusChangedEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycle.scope())
            .subscribe { event -> if (_binding != null) showDownloadErrorBannerIfNeeded(event.countStatus) }
        // The library's requests from JavaScript and the sub bar: a tab, the default shelf (the
        // first of the shelves tab), the search.
        RxBus.asObservable(CodeHolder::class.java).observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycle.scope())
            .subscribe { viewModel.currentTab.value = it.code }
        // Switches to the shelves tab and selects its first shelf, index 0.
        RxBus.asObservable(MainMarkerC::class.java).observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycle.scope())
            .subscribe {
                viewModel.currentTab.value = LibrarySharedViewModel.LibraryTab.SHELVES
                viewModel.selectedShelfIndex.value = 0
            }
        // LiveData.setValue must run on the main thread, and this handler has no observeOn, so it
        // relies on the event being posted from the main thread.
        RxBus.asObservable(LibrarySearchClickEvent::class.java).autoDispose(lifecycle.scope())
            .subscribe { viewModel.isSearchMode.value = true }
    }

    /**
     * The 500 ms delay gives the new layout time to settle, because scrollToTab reads the tab's
     * position and width.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotating with no view skips recentering.
        val binding = _binding ?: return
        tabLayout.postDelayed({
            val selectedTab = tabLayout.getTabAt(tabLayout.selectedTabPosition)
            if (selectedTab != null) {
                scrollToTab(selectedTab, binding.topBar.tabLayoutFrame.width, binding.topBar.tabLayoutContainer)
            }
        }, 500L)
    }

    /**
     * Returns true exactly when one of handleBackPressed's three branches would consume the press.
     * The casts throw if either Boolean LiveData holds null.
     */
    override fun canBackPressHandle(): Boolean {
        return viewModel.isShelfAddMode.value as Boolean || viewModel.editAction.value != null ||
            viewModel.isSearchMode.value as Boolean
    }

    /**
     * Refreshes only the child LibraryBaseFragment instances that are currently resumed; paused or
     * stopped pages are left alone.
     */
    fun dispatchDoOnResume() {
        val tabFragments = childFragmentManager.fragments.filterIsInstance<LibraryBaseFragment>()
        for (tabFragment in tabFragments.filter { it.isResumed }) {
            tabFragment.doOnResume()
        }
    }

    fun doOnResume() {
        binding.topBar.menuIcon.visibility = if (AppPreferences.isOnlyViewingDownloadedBooks) View.GONE else View.VISIBLE
        // Besides rebinding pages, this notifies TabLayoutMediator, which by default repopulates
        // the tabs and so reapplies the offline titles and enabled states.
        binding.libraryPager.adapter?.notifyDataSetChanged()
    }

    /**
     * Unwinds one level per press: shelf-add mode first, then edit mode, then search mode.
     */
    override fun handleBackPressed(): Boolean {
        if (viewModel.isShelfAddMode.value as Boolean) {
            // Inside shelf-add mode, the first press closes the search and a second press leaves
            // shelf-add mode.
            if (viewModel.isSearchMode.value as Boolean) {
                viewModel.isSearchMode.value = false
            } else {
                viewModel.setShelfAddMode(false)
            }
            return true
        }
        if (viewModel.editAction.value != null) {
            // Posts the toggle event rather than clearing editAction here.
            RxBus.post(EditModeToggleEvent())
            return true
        }
        if (viewModel.isSearchMode.value as Boolean) {
            viewModel.isSearchMode.value = false
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribing here, not in onCreateView, keeps it to one set of subscriptions per fragment
        // instance, even when the view is recreated.
        subscribeEvents()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLibraryBinding.inflate(inflater, container, false)
        binding.apply {
            // Binding expressions observe LiveData with the view's lifecycle, so they stop when
            // the view is destroyed.
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@LibraryFragment.viewModel
            topBar.viewModel = this@LibraryFragment.viewModel
            titleButton.viewModel = this@LibraryFragment.viewModel
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Undoes the addObserver at the end of onViewCreated before the binding is dropped.
        requireActivity().lifecycle.removeObserver(lifecycleObserver)
        super.onDestroyView()
        // Cleared after super, so later bus handlers find null and skip view work.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Does nothing unless the library is the last shown tab bar.
        if (AppPreferences.lastTabBar != "Library") return
        doOnResume()
        // Sticky posts let subscribers that attach later still receive the last shown tab index.
        // The selected event also comes back to the handler in subscribeEvents that sets
        // currentTab.
        RxBus.postSticky(LibraryTabResumedEvent(LibraryPreferences.lastShownLibraryTabIndex))
        RxBus.postSticky(LibraryTabSelectedEvent(LibraryPreferences.lastShownLibraryTabIndex))
    }

    override fun onStart() {
        super.onStart()
        // Rebinds to DownloadManager.counter on each start.
        downloadCountStatusView.bindCountStatus(DownloadManager.counter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context
        val pullToRefresh = binding.pullToRefresh
        val libraryPager = binding.libraryPager
        val bottomToolBar = binding.bottomToolBar

        (tabLayout.parent as? ViewGroup)?.removeView(tabLayout)
        binding.topBar.tabLayoutContainer.addView(tabLayout)
        binding.topBar.menuIcon.setOnClickListener {
            context.startActivity(Intent(context, ReadingNoteWebViewActivity::class.java))
        }
        binding.topBar.librarySearchButton.setOnClickListener { viewModel.isSearchMode.value = true }
        // Consumes every touch, so the sort icon never receives clicks.
        binding.topBar.sortIcon.setOnTouchListener { _, _ -> true }
        binding.topBar.backButton.setOnClickListener { viewModel.setShelfAddMode(false) }
        binding.topBar.titleButton.setOnClickListener { viewModel.isSearchMode.value = true }

        val searchInput = binding.topBar.searchInput
        with(searchInput) {
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Falls back to the field itself when the lookup finds no view.
                    KeyboardUtils.showKeyboard(findViewById<View>(2131363717) ?: v)
                } else {
                    findViewById<View>(2131363717)?.let { KeyboardUtils.hideKeyboard(0, it) }
                }
            }
            // Blank input is ignored but the action is still consumed by returning true. Input
            // such as "  abc " is searched as "abc".
            setOnEditorActionListener { textView, _, _ ->
                val keyword = textView.text.toString().trim()
                if (keyword.isNotEmpty()) {
                    textView.clearFocus()
                    KeyboardUtils.hideKeyboard(0, textView)
                    setSearchContainerActivated(false)
                    viewModel.searchKeyword.value = keyword
                }
                true
            }
            // Returns false so the field still handles the touch itself, placing the cursor and
            // taking focus.
            setOnTouchListener { _, _ ->
                setSearchContainerActivated(true)
                false
            }
        }
        binding.topBar.searchCancelButton.setOnClickListener { viewModel.isSearchMode.value = false }

        pullToRefresh.setOnRefreshListener {
            // Only tab index 2 also posts the purchased-books refresh. The spinner is stopped at
            // once, and the view model's refreshing flag carries the request.
            if (viewModel.currentTab.value == 2) {
                RxBus.post(PurchasedBooksRefreshEvent())
            }
            viewModel.refreshing.value = true
            pullToRefresh.isRefreshing = false
        }
        viewModel.isPullToRefreshEnabled.observe(viewLifecycleOwner) { enabled ->
            pullToRefresh.isEnabled = enabled
        }

        with(libraryPager) {
            adapter = LibraryPagerAdapter(this@LibraryFragment)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    // Pull-to-refresh is disabled while the pager is being swiped. It comes back
                    // on idle only if the view model allows it.
                    pullToRefresh.isEnabled = state == ViewPager2.SCROLL_STATE_IDLE &&
                        viewModel.isPullToRefreshEnabled.value == true
                }
            })
            // Restores the last shown tab without animation.
            setCurrentItem(LibraryPreferences.lastShownLibraryTabIndex, false)
        }

        tabLayout.addOnTabSelectedListener(LibraryTabSelectedListener(this))

        // In offline mode only the library tab keeps its title and stays enabled
        TabLayoutMediator(tabLayout, libraryPager) { tab, position ->
            tab.text = when (position) {
                // Positions 0 to 3 are mapped and anything else throws, so the pager adapter must
                // supply exactly four pages.
                0 -> if (!AppPreferences.isOnlyViewingDownloadedBooks) "\ucd5c\uadfc \ubcf8" else ""
                1 -> "\ub0b4 \uc11c\uc7ac"
                2 -> if (!AppPreferences.isOnlyViewingDownloadedBooks) "\uad6c\ub9e4 \ubaa9\ub85d" else ""
                3 -> if (!AppPreferences.isOnlyViewingDownloadedBooks) "\uad00\uc2ec \uc791\ud488" else ""
                else -> throw IllegalArgumentException()
            }
            tab.view.isEnabled = position == 1 || !AppPreferences.isOnlyViewingDownloadedBooks
        }.attach()

        val topSubBar = binding.topSubBar
        // The sub bar receives the view's lifecycle events.
        viewLifecycleOwner.lifecycle.addObserver(topSubBar)

        // The sub bar buttons below act only while viewModel.pageScrollState is 0; the search
        // button is not gated.
        fun isTopBarButtonActionAvailable(): Boolean = viewModel.pageScrollState == 0

        topSubBar.binding.searchButton.setOnClickListener { RxBus.post(LibrarySearchClickEvent()) }
        topSubBar.binding.offlineBanner.setOnClickListener {
            if (isTopBarButtonActionAvailable()) {
                RxBus.post(OfflineBannerClickEvent())
            }
        }
        topSubBar.binding.sortButton.setOnClickListener {
            if (isTopBarButtonActionAvailable()) {
                viewModel.setShelfAddMode(true)
            }
        }
        topSubBar.binding.filterButton.setOnClickListener {
            if (isTopBarButtonActionAvailable()) {
                RxBus.post(EditModeToggleEvent())
            }
        }
        // The frame shows the chosen filter's name ("전체" at first): it opens the filter list, the
        // main screen's start drawer.
        topSubBar.binding.frame.setOnClickListener {
            if (isTopBarButtonActionAvailable()) {
                RxBus.post(MainMarkerI())
            }
        }
        topSubBar.binding.moreButton.setOnClickListener { v ->
            if (isTopBarButtonActionAvailable()) {
                RxBus.post(MoreMenuClickEvent(v))
            }
        }
        // The sub bar's edit action bar reports to a LibraryEditActions bound to this fragment.
        topSubBar.binding.editActionBar.listener = LibraryEditActions(this)

        // The content layout swallows every touch, so views beneath it get none while it is
        // visible.
        binding.contentLayout.setOnTouchListener { _, _ -> true }

        // Tapping the empty container hides the download error banner.
        binding.emptyContainer.setOnClickListener {
            binding.contentLayout.visibility = View.GONE
        }

        bottomToolBar.listener = EditActionsListener(this, context)

        // Recomputes the seven button flags from shelf-add mode and editAction. Example:
        // editAction DOWNLOADED, outside shelf-add mode and offline mode gives true, false, false,
        // true, true, false, false. The !! throws if isShelfAddMode holds null.
        fun showBottomToolBar() {
            val isShelfAddMode = viewModel.isShelfAddMode.value!!
            bottomToolBar.updateButtonVisibility(
                !isShelfAddMode,
                viewModel.editAction.value == EditAction.DEFAULT ||
                    viewModel.editAction.value == EditAction.SHELF_BOOKS,
                !isShelfAddMode && viewModel.editAction.value == EditAction.PURCHASED,
                viewModel.editAction.value == EditAction.DEFAULT ||
                    viewModel.editAction.value == EditAction.DOWNLOADED,
                !AppPreferences.isOnlyViewingDownloadedBooks && arrayOf<EditActionBase>(
                    EditAction.DEFAULT,
                    EditAction.DOWNLOADED
                ).contains(viewModel.editAction.value),
                isShelfAddMode ||
                    viewModel.editAction.value == EditAction.SHELF_BOOKS && !AppPreferences.isOnlyViewingDownloadedBooks,
                !isShelfAddMode && viewModel.editAction.value == EditAction.PURCHASED
            )
        }

        // Ignored while the fragment is not resumed. Otherwise it persists the tab index, moves
        // the pager only if it is elsewhere, and maps tab 2 to the purchased sub bar state, 0 and
        // 3 to the book list state and all else to the library state.
        viewModel.currentTab.observe(viewLifecycleOwner) { tab ->
            if (!isResumed) return@observe
            LibraryPreferences.lastShownLibraryTabIndex = tab
            if (libraryPager.currentItem != tab) {
                libraryPager.setCurrentItem(tab, false)
            }
            topSubBar.stateLiveData = (
                when (tab) {
                    2 -> viewModel.purchasedSubBarState
                    0 -> viewModel.bookListSubBarState
                    3 -> viewModel.bookListSubBarState
                    else -> viewModel.librarySubBarState
                }
            )
        }
        // Child 0 of the TabLayout holds the tab views. Disabling turns every tab off; enabling
        // applies the same offline rule as the mediator.
        viewModel.isTabEnabled.observe(viewLifecycleOwner) { enabled ->
            (tabLayout.getChildAt(0) as ViewGroup).children.forEachIndexed { index, tabView ->
                tabView.isEnabled = if (enabled) index == 1 || !AppPreferences.isOnlyViewingDownloadedBooks else false
            }
        }
        // Entering search mode shows the field, restores the last keyword and puts a fresh
        // LibrarySearchedBooksFragment in the container. Leaving it hides the keyboard, clears the
        // keyword and removes that fragment.
        viewModel.isSearchMode.observe(viewLifecycleOwner) { isSearchMode ->
            val searchMode = isSearchMode!!
            setSearchContainerActivated(searchMode)
            // The search field's row shows only during a search.
            (searchInput.parent as View).visibility = if (searchMode) View.VISIBLE else View.GONE
            val currentTab = viewModel.currentTab.value
            val isBookListTab = currentTab == 0 || currentTab == 3
            // The top banner shows only on tabs 0 and 3, outside offline mode and outside search.
            RxBus.postSticky(TopBannerVisibilityEvent(isBookListTab && !AppPreferences.isOnlyViewingDownloadedBooks && !searchMode))
            if (searchMode) {
                searchInput.setText(viewModel.searchKeyword.value)
                searchInput.hint = if (viewModel.isShelfAddMode.value!!) {
                    "\ucc45\uc7a5\uc5d0 \ucd94\uac00\ud560 \uc791\ud488 \uac80\uc0c9"
                } else if (AppPreferences.isOnlyViewingDownloadedBooks) {
                    "\ub2e4\uc6b4\ub85c\ub4dc\ub41c \uc791\ud488 \uac80\uc0c9"
                } else {
                    "\ub0b4 \uc11c\uc7ac \uac80\uc0c9"
                }
                searchInput.requestFocus()
                // Each entry creates a new instance, replacing whatever the container held under
                // the same tag.
                childFragmentManager.commit {
                    replace(2131363717, LibrarySearchedBooksFragment(), SEARCHED_BOOKS_FRAGMENT_TAG)
                }
            } else {
                searchInput.clearFocus()
                KeyboardUtils.hideKeyboard(0, searchInput)
                // Clearing the keyword means the next search opens with an empty field.
                viewModel.searchKeyword.value = null
                val fragmentManager = childFragmentManager
                val searchedBooksFragment = fragmentManager.findFragmentByTag(SEARCHED_BOOKS_FRAGMENT_TAG)
                if (searchedBooksFragment != null) {
                    fragmentManager.commit {
                        remove(searchedBooksFragment)
                        // The tab pages are refreshed only once the removal has committed.
                        runOnCommit { dispatchDoOnResume() }
                    }
                }
            }
        }
        // The search button is enabled only when no reading-state filter is set. The filter is
        // copied into whichever sub bar state LiveData is currently assigned; the !! throws if
        // that state holds null.
        viewModel.readingStateFilter.observe(viewLifecycleOwner) { filter ->
            setSearchButtonEnabled(binding.topBar.librarySearchButton, filter == null)
            val state = topSubBar.stateLiveData
            state.value = state.value!!.copy(readingStateFilter = filter)
        }
        // While any edit action is active, search is disabled and the bottom toolbar is shown. The
        // start and end events both carry 25.
        viewModel.editAction.observe(viewLifecycleOwner) { editMode ->
            if (editMode != null) {
                setSearchButtonEnabled(binding.topBar.librarySearchButton, false)
                showBottomToolBar()
                RxBus.post(EditModeStartedEvent(25))
            } else {
                setSearchButtonEnabled(binding.topBar.librarySearchButton, true)
                // Ending edit mode inside shelf-add mode only resets the selection to empty and
                // keeps the toolbar visible.
                if (viewModel.isShelfAddMode.value!!) {
                    viewModel.selectionState.value = EditActionInfo(false, 0, false, false)
                } else {
                    LibraryBottomToolBar.hideWithAnimation(bottomToolBar)
                    RxBus.post(EditModeEndedEvent(25))
                }
            }
            // The sub bar filter is left untouched during shelf-add mode or search.
            if (!viewModel.isShelfAddMode.value!! && !viewModel.isSearchMode.value!!) {
                topSubBar.setFilterEnabled(editMode != null)
            }
        }
        viewModel.selectionState.observe(viewLifecycleOwner) { state ->
            bottomToolBar.updateSelection(state.selectedItemsCount > 0, state.isAllItemsSelected, state.isBooksToRemoveSelected)
            if (!viewModel.isShelfAddMode.value!! && !viewModel.isSearchMode.value!!) {
                topSubBar.setSortOption(state)
            }
        }
        // Sets the margin once for the initial state; the observer below keeps it in step with the
        // toolbar.
        updateCountStatusViewMargin()
        viewModel.isBottomToolBarVisible.observe(viewLifecycleOwner) {
            updateCountStatusViewMargin()
        }
        requireActivity().lifecycle.addObserver(lifecycleObserver)
    }

    companion object {
        /**
         * Used both to add the search fragment and to find it again for removal.
         */
        private const val SEARCHED_BOOKS_FRAGMENT_TAG = "searched_books_fragment"

        /** Enables [view] at full opacity, or disables it and dims it (as the sort dialog does). */
        @JvmStatic
        fun setEnabledWithAlpha(view: View, enabled: Boolean) = app.library.ui.SortDialog.setEnabledAlpha(view, enabled)

        // Scrolls the tab container so that the given tab sits in the middle of it
        private fun scrollToTab(tab: TabLayout.Tab, containerWidth: Int, scrollView: HorizontalScrollView) {
            val tabView = tab.view
            // Example: a tab with left 300 and width 100 in a 400-pixel container scrolls to 300 +
            // 50 - 200 = 150. HorizontalScrollView clamps values outside its range.
            scrollView.smoothScrollTo(tabView.left + tabView.width / 2 - containerWidth / 2, 0)
        }

        /**
         * Only toggles enabled state; unlike setEnabledWithAlpha, it leaves opacity unchanged.
         */
        private fun setSearchButtonEnabled(button: ImageView, enabled: Boolean) {
            button.isEnabled = enabled
        }
    }
}
