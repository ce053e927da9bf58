/*
 * Shows the signed-in user's cloud library as a paged list loaded from a remote library service,
 * either in a normal mode with a service-type menu, keyword search and remembered navigation, or
 * in a series mode that lists the books of one series. The current Navigation holds the page,
 * service type and keyword, and reload() turns it into a request whose callback objects receive
 * the results. Those results populate cloudBooks, which the adapter shares, and end in
 * onDataLoaded or showError. Item taps open a downloaded book, queue a download, or open a series
 * in CloudSeriesActivity. EventBus subscriptions drive loading, refresh, reset and navigation
 * changes; registration in onViewCreated pairs with unregistration and call cancellation in
 * onDestroyView.
 */
package com.solnovex.ridi.main.fragment

import android.app.AlertDialog
import android.app.ListFragment
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import com.solnovex.ridi.R
import com.solnovex.ridi.RidibooksApp
import com.solnovex.ridi.common.AccountSession
import com.solnovex.ridi.common.CloudBooksChangedEvent
import com.solnovex.ridi.common.DownloadCountEvent
import com.solnovex.ridi.common.EventBus
import com.solnovex.ridi.common.activity.BookOpenerActivity
import com.solnovex.ridi.common.animation.AnimationFactory
import com.solnovex.ridi.common.helper.findView
import com.solnovex.ridi.common.helper.getDimensionPixels
import com.solnovex.ridi.common.helper.hideKeyboard
import com.solnovex.ridi.common.helper.lazyFindView
import com.solnovex.ridi.common.library.BookLibrary
import com.solnovex.ridi.common.library.book.download.DownloadManager
import com.solnovex.ridi.common.view.NetworkErrorView
import com.solnovex.ridi.common.view.ToastView
import com.solnovex.ridi.main.LaunchPrefs
import com.solnovex.ridi.main.LoginEvent
import com.solnovex.ridi.main.CloudNavigationEvent
import com.solnovex.ridi.main.CloudSearchEvent
import com.solnovex.ridi.main.CloudLoadEvent
import com.solnovex.ridi.main.CloudRefreshEvent
import com.solnovex.ridi.main.activity.ActivityKeys
import com.solnovex.ridi.main.activity.CloudSeriesActivity
import com.solnovex.ridi.main.view.PasswordDialog
import com.solnovex.ridi.main.view.cloud.CloudBookAdapter
import com.solnovex.ridi.main.view.cloud.CloudMenuBar
import com.solnovex.ridi.main.view.cloud.CloudPaginationBar
import com.solnovex.ridi.main.view.cloud.CloudProgressView
import com.jalvinor.api.service.CloudBook
import com.jalvinor.api.service.CloudServiceType
import com.jalvinor.api.service.SeriesBookIdsResponse

import org.droidparts.widget.ClearableEditText
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

open class CloudFragment : ListFragment() {

    private companion object {
        var defaultString: String = ""
    }

    /**
     * Passed to getServiceTypes in reload; open so a subclass can request a different platform's
     * service list.
     */
    protected open val platform: String = "android"
    /**
     * Computed once, on first access, by the closure object. It serves both as the request limit
     * and as the multiplier for the page offset.
     */
    internal val perPage: Int by lazy(CloudFragmentPerPageClosure2(this))
    /**
     * Replaced wholesale in several handlers rather than edited. In NORMAL mode it is saved in
     * onPause and restored in applyListLayout.
     */
    internal var navigation: Navigation = Navigation()
    /**
     * These views resolve lazily against the inflated layout, so they may only be touched after
     * onCreateView has returned.
     */
    internal val paginationBar: CloudPaginationBar by lazyFindView(R.id.pagination_bar)
    internal val menuBar: CloudMenuBar by lazyFindView(R.id.menu_bar)
    private val progressView: CloudProgressView by lazyFindView(R.id.progress_view)
    private val downloadAllButton: View by lazyFindView(R.id.download_all_button)
    private val searchButton: View by lazyFindView(R.id.search_button)
    internal val overflowButton: View by lazyFindView(R.id.overflow_button)
    private val searchCancelButton: View by lazyFindView(R.id.search_cancel_button)
    internal val searchEditText: ClearableEditText by lazyFindView(R.id.search_edit_text)
    internal val searchContainer: View by lazyFindView(R.id.search_container)
    internal val errorView: NetworkErrorView by lazyFindView(R.id.error_view)
    internal val spinner: View by lazyFindView(R.id.spinner)
    private val emptyView: View by lazyFindView(R.id.empty_view)
    private val emptyText: TextView by lazyFindView(R.id.empty_text)
    private val emptyButton: TextView by lazyFindView(R.id.empty_button)

    /**
     * The same list instance is handed to the adapter, so clearing it and notifying the adapter
     * empties the visible list.
     */
    internal val cloudBooks: MutableList<CloudBook> = mutableListOf()

    /**
     * Holds the single in-flight list or service-type request so that the next reload or
     * onDestroyView can cancel it.
     */
    private var currentCall: Call<*>? = null
    /**
     * Collects every series-id request made by enqueueSeriesBooks so that all of them can be
     * cancelled when the view is destroyed.
     */
    internal val seriesCalls: ArrayList<Call<SeriesBookIdsResponse>> = arrayListOf()
    internal lateinit var adapter: CloudBookAdapter
    internal lateinit var cloudType: CloudType
    private var seriesId: String? = null
    private var seriesTitle: String? = null
    internal var inSearchMode: Boolean = false
    /**
     * Snapshot of the browsing navigation taken on entering search; exitSearchMode restores it and
     * then clears it.
     */
    private var savedNavigation: Navigation? = null
    /**
     * Optional extra button whose alpha and enabled state follow the download-all button.
     */
    internal var secondaryButton: View? = null
    /**
     * Compared against the sourceId of CloudLoadEvent and CloudSearchEvent so that only events
     * aimed at this instance are handled.
     */
    private var sourceId: Int? = null

    // common methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        // A missing bundle or a missing key yields null, which falls back to NORMAL.
        val cloudTypeIndex = arguments?.getSerializable("cloud_type") as CloudType?
        cloudType = cloudTypeIndex ?: CloudType.NORMAL

        when (cloudType) {
            CloudType.SERIES -> {
                // Series id and title come from the host activity's intent, which openSeries fills
                // in.
                seriesId = activity.intent.getStringExtra("series_id")
                seriesTitle = activity.intent.getStringExtra("title")
            }
            else -> {
            }
        }

        // -1 stands for "no source id" when the argument is absent.
        sourceId = arguments?.getInt(ActivityKeys.SOURCE_ID, -1) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cloud, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Password checks in the adapter are on unless skip_password_check is set. arguments is
        // dereferenced directly here, so the fragment must be given an arguments bundle.
        adapter = CloudBookAdapter(activity, cloudBooks,
                                   !arguments.getBoolean("skip_password_check", false),
                                   CellSizeProvider(this)
                )
        listAdapter = adapter

        applyListLayout()

        // From here until onDestroyView, this fragment receives the @Subscribe events below, and
        // the adapter follows library changes.
        EventBus.register(this)
        BookLibrary.getInstance().addListener(adapter)
    }

    override fun onDestroyView() {
        EventBus.unregister(this)
        BookLibrary.getInstance().removeListener(adapter)

        // Cancels pending requests so that their callbacks do not act on a view that no longer
        // exists.
        currentCall?.cancel()

        for (call in seriesCalls) {
            call.cancel()
        }

        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        when (cloudType) {
            CloudType.NORMAL -> {
                // Only normal mode persists its page, filter and keyword; a series view always
                // starts from a fresh Navigation.
                LaunchPrefs.saveNavigation(navigation)
            }
            CloudType.SERIES -> {
            }
        }
    }

    private fun applyListLayout() {
        when (cloudType) {
            CloudType.SERIES -> {
                searchButton.visibility = View.GONE
                // Series mode hides search and the whole top bar.
                findView(R.id.top_layout).visibility = View.GONE
            }
            // Keeps the default Navigation when nothing was saved.
            CloudType.NORMAL -> LaunchPrefs.loadNavigation()?.let { navigation = it }  // Restore navigation
        }

        (listView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = when (cloudType) {
            CloudType.NORMAL -> activity.getDimensionPixels(R.dimen.cloud_list_margin_bottom)
            CloudType.SERIES -> activity.getDimensionPixels(R.dimen.cloud_series_list_margin_bottom)
        }

        // When this flag is set, search and download-all are hidden and the overflow button is
        // shown in their place.
        if (RidibooksApp.appLockManager) {
            searchButton.visibility = View.GONE
            downloadAllButton.visibility = View.GONE
            overflowButton.visibility = View.VISIBLE
        }

        // A restored search state goes straight back into search mode with its keyword, places the
        // cursor at the end of the text and reloads.
        if (navigation.isSearchMode) {
            enterSearchMode()
            searchEditText.setText(navigation.keyword)
            searchEditText.setSelection(searchEditText.length())
            reload()
        }

        bindListeners()

        // Series mode loads at once; otherwise a load in normal mode starts from a restored search
        // or from a CloudLoadEvent.
        when (cloudType) {
            CloudType.SERIES -> reload()
            else -> {
            }
        }

        // Search and overflow start disabled; the internal enable methods are the only way back.
        disableSearchButton()
        disableOverflowButton()
        progressView.updateDownloadCount(DownloadManager.getInstance().countStatus)
    }

    private fun bindListeners() {
        listView.setOnScrollListener(ListScrollListener(this))
        paginationBar.setOnPageListener(PageSelectListener(this))
        menuBar.setOnActionListener(ServiceTypeSelectListener(this))

        downloadAllButton.setOnClickListener(ActionClickListener(this))
        searchButton.setOnClickListener(SearchClickListener(this))
        overflowButton.setOnClickListener(OptionsDialogClickListener(this))
        searchCancelButton.setOnClickListener(RefreshClickListener(this))
        searchEditText.setOnEditorActionListener(SearchEditorActionListener(this))
        searchEditText.setListener(KeyboardHideListener(this))
        errorView.setOnReloadListener(ReloadListener(this))
    }

    fun confirmDownloadAll() {
        // Once the user has confirmed before, the dialog is skipped. Otherwise the inflated dialog
        // view is passed to the positive-button listener.
        if (LaunchPrefs.isDownloadConfirmed) {
            enqueueAllDownloads()
        } else {
            val dialogView = activity.layoutInflater.inflate(R.layout.dialog_not_confirm_again, null)
            AlertDialog.Builder(activity)
                    .setTitle(
                            when (cloudType) {
                                CloudType.NORMAL -> "이 페이지의 모든 책을 다운로드 하시겠습니까?"
                                CloudType.SERIES -> "<$seriesTitle>의 모든 책을 다운로드 하시겠습니까?"
                            }
                             ).setMessage("이미 다운로드한 책은 제외하고 다운로드합니다.")
                    .setView(dialogView)
                    .setPositiveButton("다운로드",
                                       ConfirmDialogClickListener(this, dialogView)
                    ).setNegativeButton("취소", null)
                    .show()
        }
    }

    internal fun enqueueAllDownloads() {
        // Shows a 2-second toast at the bottom when this flag is set.
        if (RidibooksApp.apiService) {
            ToastView(activity, false).show(2000, "LTE/3G 환경에서 다운로드 시 데이터 통화료가 발생할 수 있습니다.", "", Gravity.BOTTOM)
        }

        // Series mode requests the ids of the whole series. Normal mode walks only the books
        // currently in the adapter.
        if (cloudType == CloudType.SERIES) {
            enqueueSeriesBooks(seriesId)
        } else {
            val bookIds: MutableList<String> = arrayListOf()

            for (book in adapter.books) {
                // Expired books are skipped. Each series entry triggers its own id request, and
                // the remaining ids are queued in one batch.
                if (book.expired) {
                    continue
                }

                if (book.isSeries) {
                    enqueueSeriesBooks(book.id)
                } else {
                    bookIds.add(book.id)
                }
            }

            // Called even when the batch is empty, for example when a page holds only series.
            DownloadManager.getInstance().enqueueAll(bookIds)
        }
    }

    private fun enableDownloadAllButton() {
        // A half alpha marks the disabled state, and the enabled flag is kept in step with it.
        downloadAllButton.alpha = 1f
        downloadAllButton.isEnabled = true
        secondaryButton?.alpha = 1f
        secondaryButton?.isEnabled = true
    }

    private fun disableDownloadAllButton() {
        downloadAllButton.alpha = 0.5f
        downloadAllButton.isEnabled = false
        secondaryButton?.alpha = 0.5f
        secondaryButton?.isEnabled = false
    }

    internal fun enableSearchButton() {
        searchButton.alpha = 1f
        searchButton.isEnabled = true
    }

    private fun disableSearchButton() {
        searchButton.alpha = 0.5f
        searchButton.isEnabled = false
    }

    internal fun enableOverflowButton() {
        overflowButton.alpha = 1f
        overflowButton.isEnabled = true
    }

    private fun disableOverflowButton() {
        overflowButton.alpha = 0.5f
        overflowButton.isEnabled = false
    }

    override fun onListItemClick(listView: ListView, view: View?, position: Int, id: Long) {
        // The position counts header views, so they are subtracted to get the adapter index; with
        // one header, position 3 maps to item 2.
        val cloudBook = adapter.getItem(position - listView.headerViewsCount)

        if (cloudBook.isSeries) {
            val passwordCheckListener = PasswordCheckListener(this, cloudBook)
            // A series with no stored password, or an empty one, opens directly. Otherwise
            // PasswordDialog asks for the password, and its listener carries the book.
            val savedPassword = adapter.passwordMap[cloudBook.id]

            if (savedPassword == null || savedPassword.isEmpty()) {
                openSeries(cloudBook.id, cloudBook.title, false)
            } else {
                PasswordDialog(activity, passwordCheckListener, true).show()
            }
        } else {
            val book = BookLibrary.getInstance().getBook(cloudBook.id)

            // A local, downloaded copy opens in the reader. Otherwise a book that has not expired
            // is queued for download; an expired book that is not downloaded does nothing.
            if (book != null && book.isDownloaded) {
                startActivity(
                        BookOpenerActivity.createIntent(activity, book, "CloudLibrary",
                                                        arguments.getBoolean("skip_password_check", false)
                                                       )
                             )
            } else if (!cloudBook.expired) {
                downloadBook(cloudBook.id)
            }

        }

        super.onListItemClick(listView, view, position, id)
    }

    protected fun reload() {
        // Only the newest request may deliver results.
        currentCall?.cancel()

        showLoading()

        val bookListener = CloudBooksCallback(this)
        val libraryService = RidibooksApp.minRetryCount.libraryService
        val perPage = perPage
        val limit = perPage
        // Example: with perPage 20 and page 2, the offset is 40 and the limit is 20.
        val offset = perPage * navigation.page

        currentCall = when (cloudType) {
            CloudType.NORMAL -> {
                // Until the menu has service types, normal mode first fetches them. The
                // service-type callback is given the service, the paging values and the book
                // callback.
                if (menuBar.hasServices()) {
                    libraryService.getBooks(offset, limit, navigation.serviceType, navigation.keyword).apply { enqueue(bookListener) }
                } else {
                    // currentCall then refers to the service-type request, so a later reload
                    // cancels that one instead.
                    libraryService.getServiceTypes(platform).apply { enqueue(CloudServiceTypeCallback(this@CloudFragment, libraryService, offset, limit, bookListener)) }
                }
            }
            CloudType.SERIES -> {
                libraryService.getSeriesBooks(seriesId, offset, limit, navigation.serviceType).apply { enqueue(bookListener) }
            }
        }
    }

    internal fun isCurrentNavValid(serviceTypes: Array<CloudServiceType>): Boolean {
        // True when at least one of the given service types passes the closure's test.
        return serviceTypes.any(CloudFragmentIsCurrentNavValidClosure(this))
    }

    protected open fun showLoading() {
        // Download-all stays disabled until onDataLoaded finds books.
        disableDownloadAllButton()
        spinner.visibility = View.VISIBLE
        listView.visibility = View.GONE
        paginationBar.visibility = View.GONE
        errorView.visibility = View.GONE
        emptyView.visibility = View.GONE
        emptyButton.visibility = View.GONE
    }

    protected open fun onDataLoaded() {
        // A response can arrive after the view has been destroyed; there is then nothing to
        // update.
        if (view == null) {
            return
        }

        spinner.visibility = View.INVISIBLE
        menuBar.isEnabled = true
        listView.visibility = View.VISIBLE
        // Posted so that the scroll happens after the list has laid out its new data.
        listView.post(ScrollToTopRunnable(this))

        if (adapter.isEmpty) {
            showEmptyState()
            disableDownloadAllButton()
        } else {
            emptyView.visibility = View.GONE
            enableDownloadAllButton()
        }

        activity.invalidateOptionsMenu()
    }

    private fun showEmptyState() {
        emptyView.visibility = View.VISIBLE

        when (cloudType) {
            CloudType.NORMAL -> {
                // Picks the menu entry for the current service type. first() throws if the menu
                // has no such entry, so the menu must contain it.
                val servicePredicate: (CloudServiceType) -> Boolean = { it.serviceType == navigation.serviceType }
                val currentMenu = menuBar.cloudServiceTypes.filterTo(ArrayList(), servicePredicate).first()

                // Literal backslash-n sequences in the server text become real line breaks.
                emptyText.text = currentMenu.emptyList.text.replace("\\n", "\n")

                // The button is shown only when both its text and its URL are present.
                if (currentMenu.emptyList.buttonText != null && currentMenu.emptyList.buttonUrl != null) {
                    emptyButton.text = currentMenu.emptyList.buttonText
                    emptyButton.setOnClickListener(EmptyListButtonClickListener(this, currentMenu))
                    emptyButton.visibility = View.VISIBLE
                }
            }
            CloudType.SERIES -> {
                emptyText.text = "책이 없습니다"
            }
        }
    }

    protected open fun showError(errorCode: String?) {
        spinner.visibility = View.INVISIBLE
        errorView.visibility = View.VISIBLE
        errorView.setErrorCode(errorCode)
        errorView.showNetworkError()
    }

    internal fun applyPage(page: Int) {
        // Pages are zero-based, matching the offset computation in reload.
        navigation.page = page
        reload()
    }

    internal fun enterSearchMode() {
        inSearchMode = true
        listView.visibility = View.INVISIBLE
        emptyView.visibility = View.INVISIBLE
        menuBar.visibility = View.GONE
        searchContainer.visibility = View.VISIBLE
        paginationBar.visibility = View.GONE
        // Takes a snapshot only when coming from browsing, so that a search state is never saved
        // as the one to return to.
        if (!navigation.isSearchMode) {
            savedNavigation = Navigation(navigation)
        }

        AnimationFactory.fadeView(searchContainer, 0f, 1f, 200, false, null)
    }

    protected fun exitSearchMode() {
        inSearchMode = false
        listView.visibility = View.VISIBLE
        emptyView.visibility = View.VISIBLE
        menuBar.visibility = View.VISIBLE
        searchEditText.setText("")
        searchEditText.hideKeyboard()
        // With no snapshot, for example when search was restored at startup, browsing restarts
        // from a default Navigation.
        navigation = savedNavigation ?: Navigation()
        savedNavigation = null

        // The search container fades out, and AnimationEndHider runs when the animation ends.
        val animation = AnimationFactory.createAlphaAnimation(1f, 0f, 200, false, null, AnimationEndHider(this))
        searchContainer.startAnimation(animation)
    }

    internal fun filterByServiceType(serviceType: String) {
        // Resets to the first page because the new filter can have fewer pages.
        navigation.page = 0
        navigation.serviceType = serviceType
        reload()
    }

    internal fun searchByKeyword(text: String) {
        navigation.keyword = text
        navigation.page = 0
        // A keyword search drops the service-type filter and starts at page 0.
        navigation.serviceType = ""
        reload()
    }

    private fun downloadBook(bookId: String) {
        // A book the library knows is queued directly; an unknown id is queued by id as a list of
        // one.
        val book = BookLibrary.getInstance().getBook(bookId)
        if (book != null) {
            DownloadManager.getInstance().enqueue(book)
        } else {
            DownloadManager.getInstance().enqueueAll(listOf(bookId))
        }

    }

    private fun enqueueSeriesBooks(seriesId: String?) {
        // A null series id does nothing.
        seriesId?.let {
            val call = RidibooksApp.minRetryCount.userBookService.getSeriesBookIds(it, navigation.serviceType)
            seriesCalls.add(call)
            call.enqueue(BookDownloadCallback(this))
        }
    }

    protected open fun handleBack() {
        when (cloudType) {
            CloudType.NORMAL -> {
                // Normal mode posts LoginEvent and runs AppActivityRunnable after 200 ms; series
                // mode closes its activity.
                EventBus.post(LoginEvent())
                Handler().postDelayed(AppActivityRunnable(this), 200L)
            }
            CloudType.SERIES -> activity.finish()
        }
    }

    fun handleKeyEvent(event: KeyEvent): Boolean {
        val keyCodes: Array<Int> = arrayOf(KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_PAGE_DOWN)

        // Page up and page down are always consumed, even while the bar is hidden or on key down,
        // but only ACTION_UP changes the page. With totalPage 5 and page 4, page down is ignored.
        return if (event.keyCode in keyCodes) {
            if (paginationBar.isShown) {
                if (event.action == KeyEvent.ACTION_UP) {
                    var page = navigation.page
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_PAGE_UP -> {
                            if (page > 0) {
                                page--
                                applyPage(page)
                            }
                        }
                        KeyEvent.KEYCODE_PAGE_DOWN -> {
                            if (page < paginationBar.totalPage - 1) {
                                page++
                                applyPage(page)
                            }
                        }
                    }
                }
            }
            true
        } else {
            false
        }
    }

    internal fun openSeries(seriesId: String, seriesTitle: String, skipPasswordCheck: Boolean) {
        val arguments = Bundle()
        arguments.putSerializable("cloud_type", CloudType.SERIES)
        // Stored as a serializable Boolean; onViewCreated and onListItemClick read it back with
        // getBoolean.
        arguments.putSerializable("skip_password_check", skipPasswordCheck)

        val intent = Intent(activity, CloudSeriesActivity::class.java)
        // The runtime class is passed, so a subclass opens series views with its own class.
        intent.putExtra("fragment_class", javaClass)
        intent.putExtra("fragment_arguments", arguments)
        intent.putExtra("title", seriesTitle)
        intent.putExtra("series_id", seriesId)

        activity.startActivity(intent)
    }

    // ##################################################
    // ############# event listeners ####################
    // ##################################################

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    open fun onEvent(event: CloudLoadEvent) {
        // Without an account the fragment goes back. Otherwise it reloads unless a search is
        // active and no error is shown. The sticky event is removed only by the instance it
        // targets.
        if (event.sourceId == sourceId) {
            if (AccountSession.getCurrentAccount() == null) {
                handleBack()
            } else if (!inSearchMode || errorView.isShown) {
                reload()
            }
            EventBus.removeStickyEvent(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloudRefreshEvent) {
        // Outside search mode the event is left unhandled for other receivers.
        if (inSearchMode) {
            exitSearchMode()
            reload()
            event.isHandled = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: CloudBooksChangedEvent) {
        if (inSearchMode) {
            exitSearchMode()
        }

        // Clears the list, the menu, paging and navigation without reloading, so the next load
        // starts from a fresh state.
        cloudBooks.clear()
        adapter.notifyDataSetChanged()
        menuBar.clearMenu()
        paginationBar.visibility = View.GONE
        navigation = Navigation()

        disableDownloadAllButton()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DownloadCountEvent) {
        progressView.updateDownloadCount(event.status)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloudNavigationEvent) {
        // In search mode the new navigation becomes the snapshot, which exitSearchMode then
        // restores; otherwise it applies at once.
        menuBar.clearMenu()

        if (inSearchMode) {
            savedNavigation = Navigation(0, event.serviceType)
            exitSearchMode()
        } else {
            navigation = Navigation(0, event.serviceType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloudSearchEvent) {
        if (event.sourceId == sourceId) {
            // Only the targeted instance writes the result back into the event.
            event.isValid = isCurrentNavValid(event.serviceTypes)
        }
    }
}
