/*
 * Shows the user's purchased books as a paged grid, either as the main list (NORMAL) or as the
 * books of one group opened in its own activity (GROUP). A Navigation object holds the page,
 * service type, sort order and search keyword. Most user actions change it and then call
 * loadBooks. loadBooks requests a page from LibraryLegacyApi, resets out-of-range pages, refills
 * the shared books list, and switches between the spinner, grid, empty and error views. For
 * NORMAL, the service types are fetched first to fill the menu bar. RxBus events drive the lock
 * screen, refreshes and service-type changes, and the download actions pass book ids to
 * DownloadManager.
 */
package com.jalvinor.books.viewer.main.fragment

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.solnovex.ridi.R
import com.jalvinor.books.helper.network.NetworkHelper
import com.jalvinor.books.helper.text.fromHtml
import com.jalvinor.books.helper.view.bindView
import com.jalvinor.books.helper.view.dimen
import com.jalvinor.books.helper.view.dimensionPixelSize
import com.jalvinor.books.helper.view.dpToPx
import com.jalvinor.books.helper.view.findChild
import com.jalvinor.books.helper.view.findView
import com.jalvinor.books.helper.view.hideKeyboard
import com.jalvinor.books.helper.view.resolveAttribute
import com.jalvinor.books.helper.view.showKeyboard
import com.jalvinor.books.helper.view.toggleKeyboard
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.AppSettings
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.LibraryLegacyApi
import com.jalvinor.books.viewer.api.callback.ApiCallback
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.common.library.Library
import com.jalvinor.books.viewer.common.library.book.download.DownloadManager
import com.jalvinor.books.viewer.common.lock.AppLock
import com.jalvinor.books.viewer.common.view.NetworkErrorView
import com.jalvinor.books.viewer.main.MainPrefs
import com.jalvinor.books.viewer.main.activity.PurchasedGroupActivity
import com.jalvinor.books.viewer.main.event.ActivityFinishEvent
import com.jalvinor.books.viewer.main.event.ErrorEvent
import com.jalvinor.books.viewer.main.event.PasswordCheckEvent
import com.jalvinor.books.viewer.main.event.ServiceTypeChangedEvent
import com.jalvinor.books.viewer.main.view.ToastPopup
import com.jalvinor.books.viewer.main.view.purchased.PurchasedBookAdapter
import com.jalvinor.books.viewer.main.view.purchased.PurchasedListCallback
import com.jalvinor.books.viewer.main.view.purchased.PurchasedMenuBar
import com.jalvinor.books.viewer.main.view.purchased.PurchasedOverflowDialog
import com.jalvinor.books.viewer.main.view.purchased.PurchasedPaginationBar
import com.jalvinor.books.viewer.main.view.purchased.PurchasedProgressView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm
import io.realm.RealmChangeListener
import org.droidparts.widget.ClearableEditText
import retrofit2.adapter.rxjava2.HttpException
import java.io.Serializable
import kotlin.math.max

/**
 * Implements PurchasedListCallback so the adapter can ask this fragment for cell height, the
 * current keyword and per-book flags. The class is open, and showLoading, showBooks,
 * showEmptyView, subscribeEvents and handleUnauthorized can be overridden.
 */
open class PurchasedFragment : Fragment(), PurchasedListCallback {

    /**
     * True while the search bar is shown. This differs from navigation.isSearchMode(), which is
     * true only once a keyword is stored. Menu bar selections are refused while this is true.
     */
    private var searchMode = false

    protected val library by lazy { Library() }
    /**
     * Read from the "purchased_type" argument, which openGroup sets to GROUP. Missing arguments or
     * a missing key fall back to NORMAL.
     */
    protected val type: Type by lazy { arguments?.getSerializable("purchased_type") as Type? ?: Type.NORMAL }
    /**
     * Read from the host activity's intent as filled by openGroup, and used only for GROUP. The
     * lazy delegate with !! requires the first access to happen while attached. A missing extra
     * yields 0.
     */
    private val groupId by lazy { activity!!.intent.getIntExtra("group_id", 0) }
    private val groupTitle by lazy { activity!!.intent.getStringExtra("title") }

    /**
     * The current query. It is replaced as a whole on library refresh, on an invalid stored
     * service type and on leaving search. Otherwise it is mutated in place.
     */
    protected var navigation = Navigation()
    /**
     * Snapshot of the browsing state taken when search starts, so exitSearchMode can return to it.
     * It is null when no snapshot is pending.
     */
    private var savedNavigation: Navigation? = null

    protected val listContainer: ViewGroup by bindView(R.id.list_container)
    private val purchasedContainer: ViewGroup by bindView(R.id.purchased_container)
    private val gridView: GridView by bindView(R.id.grid_view)
    private val paginationBar: PurchasedPaginationBar by bindView(R.id.pagination_bar)
    private val menuBar: PurchasedMenuBar by bindView(R.id.menu_bar)
    private val downloadProgressView: PurchasedProgressView by bindView(R.id.progress_view)
    private val downloadAllButton: View by bindView(R.id.download_all_button)
    private val searchButton: View by bindView(R.id.search_button)
    private val overflowButton: View by bindView(R.id.overflow_button)
    private val searchCancelButton: View by bindView(R.id.search_cancel_button)
    private val searchEditText: ClearableEditText by bindView(R.id.search_edit_text)
    private val searchContainer: View by bindView(R.id.search_container)
    private val errorView: NetworkErrorView by bindView(R.id.error_view)
    private val spinner: View by bindView(R.id.spinner)
    private val emptyView: View by bindView(R.id.empty_view)
    private val emptyText: TextView by bindView(R.id.empty_text)
    private val emptyButton: TextView by bindView(R.id.empty_button)

    /**
     * Backing list for the adapter. loadBooks clears and refills this same instance so the adapter
     * keeps seeing it, and grid click positions index into it directly.
     */
    private val books = mutableListOf<LibraryLegacyApi.PurchasedBook>()
    val adapter by lazy { PurchasedBookAdapter(context!!, books, this) }

    /**
     * True unless the "skip_password_check" argument is true, so a fragment without arguments
     * performs the check. openGroup passes the negation on, which lets a group screen inherit the
     * caller's setting.
     */
    private val isPasswordCheckNeeded by lazy { arguments?.getBoolean("skip_password_check", false) != true }

    /**
     * Maps a book id to a locally known title. It is rebuilt by buildTitleMap, and isBookPurchased
     * reports true only for ids present here.
     */
    private val passwordMap by lazy { mutableMapOf<String, String>() }

    private var anchorView: View? = null

    // 라이브러리가 바뀌면 목록을 갱신
    private val dataChangeListener = RealmChangeListener<Realm> {
        // The map is rebuilt only when the check is needed. The listener is attached in
        // onViewCreated and detached in onDestroyView before the library is closed.
        if (isPasswordCheckNeeded) buildTitleMap()
        adapter.notifyDataSetChanged()
    }

    enum class PurchasedLockType { LOCK, UNLOCK }

    /**
     * Set to LOCK by showLockView, to UNLOCK by hideLockView, and from AppLock by updateLockType.
     * onResume uses it to put the lock view back after the screen was left while AppLock was
     * enabled.
     */
    var lockType = PurchasedLockType.UNLOCK
        private set

    /**
     * Inflated once and attached to purchasedContainer only while locked. Its button posts
     * ActivityFinishEvent instead of unlocking in place.
     */
    val lockedView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.purchased_lock, purchasedContainer, false).apply {
            findChild<View>(R.id.unlock_button).setOnClickListener {
                RxBus.post(ActivityFinishEvent())
            }
        }
    }

    enum class Type { NORMAL, GROUP }

    /**
     * [Navigation] 객체는 내 서재 화면(구매한 책) 정보가 있는 객체.
     */
    class Navigation @JvmOverloads constructor(
            var page: Int = 0,
            var serviceType: String = "",
            orderType: String? = "purchase_date",
            orderBy: String? = "desc",
            var keyword: String = ""
    ) : Serializable {
        /**
         * Ordering applies only to the "rent" service type. Any other type reads as "" whatever
         * was stored. Under "rent", a null or empty value reads as "purchase_date". Example:
         * serviceType "rent" with stored null gives "purchase_date", and serviceType "" gives "".
         * The stored field is kept, so switching back to "rent" restores the earlier choice.
         */
        var orderType: String? = orderType
            get() = when (serviceType) {
                "rent" -> if (field.isNullOrEmpty()) "purchase_date" else field
                else -> ""
            }
        /**
         * Same rule as orderType: "" outside "rent", and "desc" when the stored value is null or
         * empty under "rent".
         */
        var orderBy: String? = orderBy
            get() = if (serviceType != "rent")
                ""
            else
                if (field.isNullOrEmpty())
                    "desc"
                else
                    field

        /**
         * The copy reads through the getters. When nav is not "rent", the copy stores "" as its
         * order fields, and these fall back to the defaults if the copy later switches to "rent".
         */
        constructor(nav: Navigation) : this(nav.page, nav.serviceType, nav.orderType, nav.orderBy, nav.keyword)

        fun isSearchMode() = keyword.isNotEmpty()
    }

    class SortOption(val displayName: String, val orderType: String, val orderBy: String)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_purchased, container, false)
    }

    /**
     * The adapter must be set before setupListLayout, because that method can already call
     * loadBooks. loadIfVisible then loads only if the fragment is shown and its user-visible hint
     * is set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gridView.adapter = adapter
        setupListLayout()

        library.realm.addChangeListener(dataChangeListener)

        loadIfVisible()
    }

    /**
     * Download progress is refreshed here because count events are not received while stopped.
     * AutoDispose scopes from the lifecycle, so subscriptions made in onStart are disposed at the
     * matching onStop.
     */
    override fun onStart() {
        super.onStart()
        downloadProgressView.updateStatus(DownloadManager.currentStatus())
        subscribeEvents()
    }

    override fun onResume() {
        super.onResume()
        // lockType may have been set to LOCK by updateLockType while the screen was paused or
        // hidden.
        if (lockType == PurchasedLockType.LOCK) {
            showLockView()
        }
    }

    override fun onPause() {
        super.onPause()

        // Only the main list persists its navigation. A group screen always starts from a fresh
        // Navigation.
        if (type == Type.NORMAL) {
            MainPrefs.saveNavigation(navigation)
        }

        // Recording the AppLock state here makes onResume show the lock view when the user
        // returns.
        updateLockType()
    }

    override fun onDestroyView() {
        // The listener is removed first, because it reads from the library that close() shuts
        // down.
        library.realm.removeChangeListener(dataChangeListener)
        library.close()

        super.onDestroyView()
    }

    private fun setupListLayout() {
        if (type == Type.GROUP) {
            searchButton.visibility = View.GONE
            findView(R.id.menu_container).visibility = View.GONE
        } else if (type == Type.NORMAL) { // 내 서재 화면일때만 이전 Navigation 정보 읽음. 작품방 화면에서는 필요없음.
            // A restored navigation can carry a keyword, which makes the search-mode branch below
            // reopen that search.
            MainPrefs.loadNavigation()?.let { nav -> navigation = nav }
        }

        (gridView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // The two types use different bottom margins, chosen from dimension resources.
            bottomMargin =
                when (type) {
                    Type.NORMAL -> context!!.dimensionPixelSize(R.dimen.purchased_list_margin_bottom)
                    Type.GROUP -> context!!.dimensionPixelSize(R.dimen.purchased_group_list_margin_bottom)
                }
        }

        // Whether the overflow button replaces these buttons is decided by a boolean resource.
        if (resources.getBoolean(R.bool.purchased_menu_use_overflow)) {
            // 검색 버튼과 전체 다운로드 버튼 대신 overflow 버튼을 사용.
            searchButton.visibility = View.GONE
            downloadAllButton.visibility = View.GONE
            overflowButton.visibility = View.VISIBLE
        }

        // Reopens a restored search and reloads its results. loadIfVisible later skips its own
        // load because searchMode is now true, unless the error view is showing.
        if (navigation.isSearchMode()) {
            enterSearchMode()
            searchEditText.setText(navigation.keyword)
            searchEditText.setSelection(searchEditText.length())
            loadBooks()
        }

        bindListeners()
        // GROUP loads at once. NORMAL waits for loadIfVisible, since it depends on visibility
        // inside its pager.
        if (type == Type.GROUP) {
            loadBooks()
        }

        // These stay disabled until the service types have been fetched in loadBooks, which
        // enables them.
        disableSearchButton()
        disableOverflowButton()

        downloadProgressView.updateStatus(DownloadManager.currentStatus())
    }

    /**
     * View들과 각 View에 대한 반응을 Binding
     */
    private fun bindListeners() {
        // A group entry opens the group screen and passes on the password-check setting. Any other
        // entry is downloaded directly.
        gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val book = books[position]
            val group = book.group
            if (group != null) {
                openGroup(group.groupId, book.title, !isPasswordCheckNeeded)
            } else {
                downloadBook(book.id)
            }
        }

        gridView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Hides the keyboard only when the user starts dragging, not during flings or
                // settling.
                if (searchMode && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    searchEditText.hideKeyboard()
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}
        })

        gridView.setOnKeyListener { view, keyCode, event ->
            var handled = false

            // Page keys are always consumed, even when the bar is hidden or the action is
            // ACTION_DOWN, so they never move focus elsewhere. Pages are zero-based. With
            // totalPage 3, page down from page 2 does nothing, and page up from page 0 does
            // nothing.
            if (arrayOf(KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_PAGE_DOWN).contains(keyCode)) {
                if (paginationBar.isShown && event.action == KeyEvent.ACTION_UP) {
                    val currentPage = navigation.page
                    when (keyCode) {
                        KeyEvent.KEYCODE_PAGE_UP -> {
                            if (currentPage > 0)
                                goToPage(currentPage - 1)
                        }
                        KeyEvent.KEYCODE_PAGE_DOWN -> {
                            if (currentPage < paginationBar.totalPage - 1)
                                goToPage(currentPage + 1)
                        }
                    }
                }
                handled = true
            }

            handled
        }

        paginationBar.setOnPageListener(object : PurchasedPaginationBar.OnPageListener {
            override fun onPageSelected(page: Int) {
                goToPage(page)
            }
        })

        menuBar.setOnActionListener(object : PurchasedMenuBar.OnActionListener {
            override fun onServiceTypeSelected(serviceType: String): Boolean {
                // Returning false tells the menu bar the selection was rejected while searching.
                return if (searchMode)
                    false
                else {
                    changeServiceType(serviceType)
                    true
                }
            }

            override fun onOrderOptionSelected(orderOption: SortOption): Boolean {
                return if (searchMode)
                    false
                else {
                    changeOrder(orderOption)
                    true
                }
            }
        })

        downloadAllButton.setOnClickListener { confirmDownloadAll() }

        overflowButton.setOnClickListener {
            val dialog = PurchasedOverflowDialog(context!!)
            // anchorView points at the dialog's download button so enable/disable of the download
            // buttons also reaches it while the dialog is open. It is cleared on dismiss.
            anchorView = dialog.downloadAllButton
            val location = IntArray(2)
            overflowButton.getLocationInWindow(location)
            val attributes = dialog.window!!.attributes
            // Places the dialog vertically at the button's window y minus half its height.
            // Example: y 300 and height 40 give 280.
            attributes.y = location[1] - overflowButton.height / 2
            dialog.window!!.attributes = attributes
            dialog.downloadAllButton.setOnClickListener {
                dialog.dismiss()
                confirmDownloadAll()
            }
            dialog.searchButton.setOnClickListener {
                enterSearchMode()
                searchEditText.requestFocus()
                context!!.toggleKeyboard()
                dialog.dismiss()
            }
            dialog.setOnDismissListener { anchorView = null }
            // Opening the dialog on an empty list starts its download action disabled.
            if (adapter.isEmpty) {
                dialog.downloadAllButton.isEnabled = false
                dialog.downloadAllButton.alpha = 0.5f
            }
            dialog.show()
        }

        searchButton.setOnClickListener {
            enterSearchMode()
            searchEditText.requestFocus()
            searchEditText.showKeyboard()
        }

        searchCancelButton.setOnClickListener {
            exitSearchMode()
            loadBooks()
        }

        searchEditText.setOnEditorActionListener { v, actionId, event ->
            val keyword = v.text.toString()
            if (keyword.isBlank()) {
                Toast.makeText(context, "검색어를 입력해주세요.", Toast.LENGTH_SHORT).show()
            } else {
                searchEditText.hideKeyboard()
                search(keyword)
            }

            true
        }

        searchEditText.setListener(object : ClearableEditText.Listener {
            override fun didClearText() {
                searchEditText.showKeyboard()
            }
        })

        searchEditText.setOnKeyListener { view, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // Back is consumed only when it closes search. Otherwise false lets the
                    // activity handle it.
                    if (searchMode) {
                        exitSearchMode()
                        loadBooks()
                        return@setOnKeyListener true // 검색 모드를 종료한 경우에는 true를 리턴
                    }
                }
                // Page keys leave the text field. Focus moves to the grid and the event is
                // forwarded, so the grid's key listener does the paging.
                KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_PAGE_DOWN -> {
                    view.hideKeyboard()
                    gridView.requestFocus()
                    return@setOnKeyListener gridView.dispatchKeyEvent(event)
                }
            }
            false
        }

        errorView.setOnReloadListener(object : NetworkErrorView.OnReloadListener {
            override fun onReload() {
                loadBooks()
            }
        })
    }

    /**
     * Event Bus 메세지 처리를 위한 이벤트 구독
     */
    protected open fun subscribeEvents() {
        // Download progress updates run for both types.
        RxBus.asObservable(Events.DownloadCountEvent::class.java)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe { event -> downloadProgressView.updateStatus(event.countStatus) }

        if (type == Type.NORMAL) {
            // Lock 상태가 아니고 검색 중일 때만 로드
            RxBus.asObservable(Events.BaseEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { baseEvent -> lockType == PurchasedLockType.UNLOCK && searchMode }
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe { baseEvent -> loadBooks() }

            // 라이브러리 새로고침 처리
            RxBus.asObservable(Events.LibraryRefreshEvent::class.java)
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe { libraryRefreshEvent ->
                        if (searchMode)
                            exitSearchMode()

                        books.clear()
                        adapter.notifyDataSetChanged()

                        menuBar.reset()
                        paginationBar.visibility = View.GONE

                        navigation = Navigation()
                        disableDownloadButtons()
                    }

            // [서비스 타입]이 바뀐 것에 대한 이벤트 처리
            RxBus.asObservable(ServiceTypeChangedEvent::class.java)
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe { serviceTypeChangedEvent ->
                        menuBar.reset()
                        paginationBar.visibility = View.GONE

                        if (searchMode) {
                            // While searching, the new service type goes into savedNavigation,
                            // which exitSearchMode then restores. After that searchMode is false,
                            // so loadIfVisible reloads.
                            savedNavigation = Navigation(0, serviceTypeChangedEvent.serviceType)
                            exitSearchMode()
                        } else {
                            navigation = Navigation(0, serviceTypeChangedEvent.serviceType)
                        }
                        loadIfVisible()
                    }

            // The event is read as sticky and removed after handling, so it is not delivered again
            // to later subscribers.
            RxBus.asObservable(ErrorEvent::class.java, true)
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe { e ->
                        if (AppLock.isEnabled()) showLockView() else hideLockView()

                        RxBus.removeSticky(e)
                    }
        }

        RxBus.asObservable(PasswordCheckEvent::class.java, true)
                .filter { p -> !(type == Type.GROUP && activity!!.isFinishing) }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe { passwordCheckEvent ->
                    if (passwordCheckEvent.lockType == PurchasedLockType.LOCK) {
                        showLockView()
                    } else {
                        hideLockView()
                        // Only events that ask for it trigger a reload after unlocking.
                        if (passwordCheckEvent.shouldReload)
                            loadBooks()
                    }

                    RxBus.removeSticky(passwordCheckEvent)
                }
    }

    protected fun showLockView() {
        // The parent check makes repeated calls harmless: the view is added once and the state is
        // set once.
        if (lockedView.parent == null) {
            purchasedContainer.addView(lockedView)

            findView(R.id.menu_container).visibility = View.GONE
            listContainer.visibility = View.GONE

            lockType = PurchasedLockType.LOCK
        }
    }

    private fun updateLockType() {
        lockType = if (AppLock.isEnabled())
            PurchasedLockType.LOCK
        else
            PurchasedLockType.UNLOCK
    }

    private fun hideLockView() {
        purchasedContainer.removeView(lockedView)

        // Only NORMAL shows the menu container again. GROUP hid it in setupListLayout.
        if (type == Type.NORMAL) {
            findView(R.id.menu_container).visibility = View.VISIBLE
        }
        listContainer.visibility = View.VISIBLE

        lockType = PurchasedLockType.UNLOCK
    }

    fun confirmDownloadAll() {
        // The confirmation is skipped once "don't ask again" is stored. The checkbox value is
        // saved only when the user confirms.
        if (!MainPrefs.isNotConfirmAgain()) {
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_not_confirm_again, null)
            val horizontalPadding = dialogView.dimen(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                dialogView.resolveAttribute(android.R.attr.dialogPreferredPadding)
            } else {
                R.dimen.shelf_dialog_custom_view_horizontal_padding
            })
            // The left padding is reduced by 4dp and clamped at 0. Example: 60px padding with 4dp
            // equal to 12px gives a left padding of 48.
            dialogView.setPadding(
                    max(horizontalPadding - dialogView.dpToPx(4), 0),
                    horizontalPadding,
                    horizontalPadding,
                    horizontalPadding
            )
            AlertDialog.Builder(context)
                    .setMessage(fromHtml(StringBuilder().apply {
                        append(when (type) {
                            Type.NORMAL -> "이 페이지의 모든 책을 다운로드하시겠습니까?"
                            else -> "<b>&lt;$groupTitle&gt;</b>의 모든 책을 다운로드하시겠습니까?"
                        })
                        append("<br><br>이미 다운로드한 책은 제외하고 다운로드합니다.")
                    }.toString()))
                    .setView(dialogView)
                    .setPositiveButton("다운로드") { _, _ ->
                        MainPrefs.setNotConfirmAgain(dialogView.findChild<CheckBox>(R.id.not_confirm_again_button).isChecked)
                        downloadAll()
                    }
                    .setNegativeButton("취소", null)
                    .show()
        } else {
            downloadAll()
        }
    }

    private fun downloadAll() {
        // The mobile-network notice only warns. The download still proceeds.
        if (NetworkHelper.isMobileNetwork(context!!)) {
            ToastPopup(context!!, false).show(
                    2000,
                    "LTE/3G 환경에서 다운로드할 경우 데이터 통화료가 발생할 수 있습니다.",
                    "",
                    Gravity.BOTTOM
            )
        }

        val groupBookIdsObservable = { groupId: Int ->
            LibraryLegacyApi.purchasedService.getGroupBookIds(groupId, navigation.serviceType)
        }

        if (type == Type.GROUP) {
            // GROUP asks the server for every book id in the group, not just the visible page.
            groupBookIdsObservable(groupId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(object : ApiCallback<LibraryLegacyApi.GroupBookIds>() {
                        override fun onSuccess(response: LibraryLegacyApi.GroupBookIds) {
                            DownloadManager.downloadByIds(response.bookIds)
                        }
                    })
        } else {
            // NORMAL covers the current page only. Group entries expand to their ids, and a failed
            // group request contributes nothing. Expired single books are skipped.
            // concatArrayEager subscribes to all sources at once but emits in list order. The
            // download starts only when every source completes.
            val bookIds = mutableListOf<String>()
            val sources: List<Observable<String>> = books.map { b ->
                val groupSource = b.group?.let {
                    groupBookIdsObservable(it.groupId).toObservable()
                            .flatMapIterable { ids -> ids.bookIds }
                            .onErrorResumeNext(Observable.empty<String>())
                }
                return@map groupSource
                        ?: if (b.isExpired) Observable.empty() else Observable.just(b.id)
            }

            Observable.concatArrayEager(*sources.toTypedArray())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe({ bookId -> bookIds.add(bookId) }, { }, {
                        DownloadManager.downloadByIds(bookIds)
                    })
        }
    }

    /**
     * anchorView is included so an open overflow dialog stays in step with the toolbar button.
     */
    private fun enableDownloadButtons() {
        downloadAllButton.alpha = 1.0f
        downloadAllButton.isEnabled = true
        anchorView?.alpha = 1.0f
        anchorView?.isEnabled = true
    }

    private fun disableDownloadButtons() {
        downloadAllButton.alpha = 0.5f
        downloadAllButton.isEnabled = false
        anchorView?.alpha = 0.5f
        anchorView?.isEnabled = false
    }

    private fun enableSearchButton() {
        searchButton.alpha = 1.0f
        searchButton.isEnabled = true
    }

    private fun disableSearchButton() {
        searchButton.alpha = 0.5f
        searchButton.isEnabled = false
    }

    private fun enableOverflowButton() {
        overflowButton.alpha = 1.0f
        overflowButton.isEnabled = true
    }

    private fun disableOverflowButton() {
        overflowButton.alpha = 0.5f
        overflowButton.isEnabled = false
    }

    /**
     * Called by a pager when the fragment becomes visible or hidden to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        loadIfVisible()
    }

    /**
     * 'userVisibleHint' 이 true 일때만 'loadBooks()' 메서드가 실행되도록 한다.
     */
    private fun loadIfVisible() {
        // isVisible is false until the view is attached, so calls before onViewCreated do nothing.
        // In search mode the list reloads only to recover from an error, which keeps the search
        // results when paging between tabs. A hidden fragment records the lock state instead.
        if (isVisible && userVisibleHint) {
            if (AuthManager.currentUser() == null) {
                handleUnauthorized()
            } else if (!searchMode || errorView.visibility == View.VISIBLE) {
                loadBooks()
            }
        } else {
            updateLockType()
        }
    }

    /**
     * 임의의 구독자를 생성하고 'Single<LibraryLegacyApi.PurchasedBooks>' 로부터 각 경우(type)에 맞게 책 목록을 받아오면
     * 화면에 책이 표시되도록 한다. 그 이외의 상황에 대해서는 에러메세지를 표시한다.
     *
     * 'type' 이 NORMAL(내 서재) 인가 GROUP(작품방) 인가에 따라 각각 다른 구독 동작을 수행한다.
     */
    protected fun loadBooks() {
        // Both the direct and the service-type path share the callback below.
        showLoading()

        val callback = object : ApiCallback<LibraryLegacyApi.PurchasedBooks>() {
            override fun onSuccess(response: LibraryLegacyApi.PurchasedBooks) {
                // A response arriving after the view is gone is dropped.
                if (view == null) return
                response.books?.run {
                    val total = response.totalCount
                    // This is ceiling division. Example: total 45 with page size 20 gives 2, plus
                    // 1 for the remainder, so 3 pages.
                    var totalPage = total / AppSettings.purchasedPageSize()
                    if (total % AppSettings.purchasedPageSize() > 0) {
                        totalPage += 1
                    }
                    // An out-of-range page is reset to 0 and requested again once. Example: page 5
                    // of 3 becomes page 0 and reloads. With total 0 there are no pages, so the
                    // code continues and shows the empty view.
                    if (navigation.page >= totalPage) {
                        navigation.page = 0
                        if (totalPage >= 1) {
                            loadBooks()
                            return
                        }
                    }
                    if (totalPage >= 1) {
                        paginationBar.totalPage = totalPage
                        paginationBar.currentPage = navigation.page
                        paginationBar.visibility = View.VISIBLE
                    } else {
                        paginationBar.visibility = View.GONE
                    }

                    books.clear()
                    books.addAll(this)

                    buildTitleMap()
                    adapter.notifyDataSetChanged()

                    // Rent sort options are filled in the first time a rent result arrives without
                    // them.
                    if (navigation.serviceType == "rent" && !menuBar.hasOrderOptions()) {
                        populateMenuBar()
                    }

                    updateMenuSelection()

                    showBooks()
                } ?: showError(response.reason ?: "")
            }

            override fun onError(e: Throwable) {
                super.onError(e)

                if (e is HttpException) {
                    val response = e.response()
                    // HTTP 401 means the login is gone, so the screen leaves instead of showing an
                    // error.
                    if (response != null && response.code() == 401) {
                        handleUnauthorized()
                        return
                    }
                }

                showError(getApiErrorMessage(e))
            }
        }

        val purchasedService = LibraryLegacyApi.purchasedService
        // The offset counts books, not pages. Example: page 2 with page size 20 gives offset 40.
        var offset = AppSettings.purchasedPageSize() * navigation.page
        var limit = AppSettings.purchasedPageSize()
        when (type) {
            // Until the menu bar has service types, a NORMAL load first fetches them and then
            // requests books.
            Type.NORMAL -> if (menuBar.hasServiceTypes()) {
                purchasedService.getBooks(offset, limit, navigation.serviceType, navigation.keyword, navigation.orderType!!, navigation.orderBy!!)
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(callback)
            } else {
                purchasedService.getServiceTypes(RidibooksApp.instance.clientType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(object : ApiCallback<List<LibraryLegacyApi.ServiceType>>() {
                            override fun onSuccess(response: List<LibraryLegacyApi.ServiceType>) {
                                // An empty type list shows the error view without a code, and no
                                // books are requested.
                                if (response.isEmpty()) {
                                    spinner.visibility = View.INVISIBLE
                                    errorView.visibility = View.VISIBLE
                                    errorView.showError()
                                    return
                                }

                                // A restored service type that no longer exists anywhere in the
                                // tree is replaced by a default Navigation.
                                if (!isCurrentNavValid(response)) {
                                    navigation = Navigation()
                                }
                                menuBar.setServiceTypes(response, navigation.serviceType)
                                if (navigation.serviceType == "rent") {
                                    populateMenuBar()
                                }

                                purchasedService.getBooks(offset, limit, navigation.serviceType, navigation.keyword, navigation.orderType!!, navigation.orderBy!!)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@PurchasedFragment)))
                                        .subscribe(callback)

                                // Search and overflow become usable only after the service types
                                // have been loaded.
                                enableSearchButton()
                                enableOverflowButton()
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                showError(getApiErrorMessage(e))
                            }
                        })
            }
            else -> {
                purchasedService.getGroupBooks(groupId, offset, limit, navigation.serviceType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(callback)
            }
        }
    }

    /**
     * Searches the whole tree depth-first, checking each type and then its children recursively,
     * for the current service type.
     */
    private fun isCurrentNavValid(serviceTypes: List<LibraryLegacyApi.ServiceType>): Boolean {
        fun matches(serviceType: LibraryLegacyApi.ServiceType): Boolean {
            return serviceType.serviceType == navigation.serviceType || serviceType.children.any(::matches)
        }

        return serviceTypes.any(::matches)
    }

    /**
     * Download buttons are disabled while loading so they never act on a stale list.
     */
    protected open fun showLoading() {
        disableDownloadButtons()
        gridView.visibility = View.GONE
        spinner.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        emptyView.visibility = View.GONE
        emptyButton.visibility = View.GONE
    }

    protected open fun showBooks() {
        gridView.visibility = View.VISIBLE
        // The reset to the top is posted so it runs after the grid has laid out its new items.
        gridView.post { gridView.setSelection(0) }
        gridView.requestFocus()

        spinner.visibility = View.INVISIBLE

        menuBar.isEnabled = true

        // The empty view and the download buttons follow whether the adapter has any items.
        if (adapter.isEmpty) {
            showEmptyView()
            disableDownloadButtons()
        } else {
            emptyView.visibility = View.GONE
            enableDownloadButtons()
        }

        activity!!.invalidateOptionsMenu()
    }

    protected open fun showEmptyView() {
        emptyView.visibility = View.VISIBLE

        if (type == Type.NORMAL) {
            // The empty-state text comes from the matching service type entry. A literal
            // backslash-n is turned into a line break, and no match leaves the text null.
            val emptyServiceType = menuBar.serviceTypes.firstOrNull { it.serviceType == navigation.serviceType }
            emptyText.text = emptyServiceType?.emptyList?.text?.replace("\\n", "\n")

            // The button appears only when both its text and its URL are present.
            if (emptyServiceType?.emptyList?.buttonText != null && emptyServiceType.emptyList?.buttonUrl != null) {
                emptyButton.text = emptyServiceType.emptyList?.buttonText
                emptyButton.setOnClickListener { RidibooksApp.instance.openUrl(context!!, emptyServiceType.emptyList?.buttonUrl, "purchased_list_empty") }
                emptyButton.visibility = View.VISIBLE
            }
        } else {
            emptyText.text = "책이 없습니다."
        }
    }

    private fun showError(message: String) {
        // Errors arriving after the view is gone are ignored.
        if (view == null) return

        spinner.visibility = View.INVISIBLE
        paginationBar.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.setErrorCode(message)
        errorView.showError()
    }

    private fun goToPage(page: Int) {
        // Pages are zero-based. The pagination bar and page keys pass the target index directly.
        navigation.page = page
        loadBooks()
    }

    private fun enterSearchMode() {
        searchMode = true
        gridView.visibility = View.INVISIBLE
        emptyView.visibility = View.INVISIBLE
        menuBar.visibility = View.GONE
        paginationBar.visibility = View.GONE

        // A snapshot is taken only when browsing without a keyword. After a restored search there
        // is none, so leaving search falls back to a default Navigation.
        if (!navigation.isSearchMode()) {
            savedNavigation = Navigation(navigation)
        }

        searchContainer.run {
            visibility = View.VISIBLE
            alpha = 0.0f
            // The search bar fades in from transparent. With animations disabled the duration is
            // 0.
            animate().setDuration(ANIMATION_DURATION).alpha(1.0f)
        }
    }

    private fun exitSearchMode() {
        searchMode = false
        gridView.visibility = View.VISIBLE
        emptyView.visibility = View.VISIBLE
        menuBar.visibility = View.VISIBLE

        searchEditText.setText("")
        searchEditText.hideKeyboard()

        // Restores the pre-search state, or the default when there is none. The snapshot is
        // consumed so a later search takes a new one.
        navigation = savedNavigation ?: Navigation()
        savedNavigation = null

        // The container is hidden only after the fade-out ends, so it stays visible while fading.
        searchContainer.animate()
                .setDuration(ANIMATION_DURATION)
                .alpha(0.0f)
                .withEndAction { searchContainer.visibility = View.GONE }
    }

    private fun changeServiceType(serviceType: String) {
        // Page resets to 0 because the old page may not exist under the new type or order.
        navigation.page = 0
        navigation.serviceType = serviceType

        loadBooks()
    }

    private fun changeOrder(orderOption: SortOption) {
        navigation.page = 0
        navigation.orderType = orderOption.orderType
        navigation.orderBy = orderOption.orderBy

        loadBooks()
    }

    private fun search(keyword: String) {
        navigation.keyword = keyword
        navigation.page = 0
        // Clearing the service type searches across all types. With "" the order getters return
        // "".
        navigation.serviceType = ""

        loadBooks()
    }

    private fun downloadBook(bookId: String) {
        // A locally known book downloads through its record. Otherwise the download is requested
        // by id.
        val book = library.getBook(bookId)
        if (book != null) {
            DownloadManager.download(book)
        } else {
            DownloadManager.downloadByIds(listOf(bookId))
        }
    }

    protected open fun handleUnauthorized() {
        when (type) {
            Type.NORMAL -> {
                RxBus.post(ActivityFinishEvent())

                // NORMAL closes through the event bus and starts login 200 ms later on the calling
                // thread's looper. The delay uses activity?., so nothing happens if the fragment
                // has already detached.
                Handler().postDelayed({ activity?.let { RidibooksApp.instance.startLogin(it) } }, 200)
            }
            else -> activity?.finish()
        }
    }

    /**
     * Passes this fragment's own class, so a subclass is reused for the group screen.
     */
    private fun openGroup(groupId: Int, title: String, isSkipPasswordCheck: Boolean) {
        val arg = Bundle().apply {
            putSerializable("purchased_type", Type.GROUP)
            putSerializable("skip_password_check", isSkipPasswordCheck)
        }
        val intent = Intent(context, PurchasedGroupActivity::class.java).apply {
            putExtra("fragment_class", javaClass)
            putExtra("fragment_arguments", arg)
            putExtra("group_id", groupId)
            putExtra("title", title)
        }
        context!!.startActivity(intent)
    }

    override fun getItemHeight(): Int = when (type) {
        Type.NORMAL -> context!!.dimensionPixelSize(R.dimen.purchased_list_cell_height)
        Type.GROUP -> context!!.dimensionPixelSize(R.dimen.purchased_group_list_cell_height)
    }

    override fun getKeyword() = navigation.keyword

    /**
     * True only when the password check is needed and buildTitleMap found a local title for the
     * book.
     */
    override fun isBookPurchased(book: LibraryLegacyApi.PurchasedBook): Boolean = isPasswordCheckNeeded && passwordMap.containsKey(book.id)

    override fun isBookLocked(book: LibraryLegacyApi.PurchasedBook) = false

    /**
     * Each book gets a title from its local record's metadata, or else from the local group found
     * by type and reference id. Books with neither are left out of the map.
     */
    private fun buildTitleMap() {
        passwordMap.clear()
        books.forEach { b ->
            var title = library.getBook(b.id)?.run {
                library.getMetadata(this).title
            }
            if (title == null) {
                title = b.group?.let { groupInfo ->
                    library.getGroup(groupInfo.groupType, groupInfo.groupReferenceId)?.books?.c()?.let {
                        library.getMetadata(it).title
                    }
                }
            }
            if (title != null)
                passwordMap[b.id] = title
        }
    }

    private fun updateMenuSelection() {
        if (navigation.serviceType == "rent")
            // The !! holds because the getter never returns null under "rent".
            menuBar.selectOrderType(navigation.orderType!!)
        else
            menuBar.hideOrderOptions()
    }

    /**
     * Offers the two rent sort orders and marks the current one as selected.
     */
    private fun populateMenuBar() {
        menuBar.setOrderOptions(
                listOf(
                        SortOption("최근 대여순", "purchase_date", "desc"),
                        SortOption("대여 만료 임박순", "expire_date", "asc")
                ),
                navigation.orderType!!
        )
    }

    companion object {
        /**
         * Evaluated once, when the class is first loaded. A value of 0 makes both search bar
         * transitions instant.
         */
        private val ANIMATION_DURATION = if (AppSettings.isAnimationEnabled()) 200L else 0L
    }
}
