package com.jalvinor.books.viewer.bridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.library.LibraryRepository
import com.facebook.react.ReactApplication
import com.jalvinor.books.viewer.AppLaunch
import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.bridge.view.RNLibraryViewManager
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.TokenResponseMapper
import com.jalvinor.books.viewer.common.activity.InAppCheckoutActivity
import com.jalvinor.books.viewer.common.fragment.CheckoutJsBridge
import com.jalvinor.books.viewer.common.fragment.InAppCheckoutFragment
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.activity.ReadingNoteWebViewActivity
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookGridView
import com.jalvinor.books.viewer.reader.ReaderSide
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.viewModel.BookDataState
import app.library.ui.LibraryShelfPagerAdapter
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The library's jobs as JavaScript and the user run them, against the server stand-in
 * (stubs/server/app_server.py) started with book files made here.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    private val library get() = LibraryRepository.getInstance()

    @Before
    fun signIn() = signInToServer()

    /** The user leaves the mounted library's screen: the library view's frame loop ends with it, so no frame of it is left for the next test's app. */
    @After
    fun leaveTheLibrary() = leaveMountedLibrary()

    private fun states(js: JsSide, bookId: String, last: String): List<Any?> {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            val found = js.eventsNamed("bookDownloadStateChanged")
                .map { it as Map<*, *> }.filter { it["bookId"] == bookId }
            if (found.any { it["state"] == last } || System.currentTimeMillis() > deadline) return found.map { it["state"] }
            Thread.sleep(20)
        }
    }

    private fun download(js: JsSide, vararg bookIds: String) {
        bookIds.forEach { js.call("RNLibraryManager", "addBookDownloadEventListener", it) }
        js.call("RNLibraryManager", "downloadBooks", com.facebook.react.bridge.Arguments.fromJavaArgs(arrayOf(*bookIds)))
    }

    @Test
    fun downloadedBooksComeIntoTheLibraryWithTheirFilesAndJavaScriptHearsTheirStates() {
        // The reader has chosen the comic quality before (the first comic download asks for it).
        com.jalvinor.books.viewer.main.AppPreferences.shouldShowComicQualityOnboarding = false
        val js = JsSide(BridgeReactPackage(4))
        download(js, EPUB_ID, COMIC_ID)

        assertEquals("completed", states(js, EPUB_ID, "completed").last())
        assertEquals("completed", states(js, COMIC_ID, "completed").last())
        val epub = library.getBook(EPUB_ID)!!
        assertEquals("The Lighthouse Keeper" to "Mira Han", epub.title to epub.author)
        assertEquals("epub", epub.format)
        assertTrue(epub.isDownloaded)
        assertTrue(epub.getZipFile().isFile)
        val comic = library.getBook(COMIC_ID)!!
        assertEquals("Harbor Comics" to "comic", comic.title to comic.format)
        assertEquals(2, File(comic.savedPath, "images").list()!!.size)
    }

    @Test
    fun aDownloadLinkOpenedAtTheMainScreenDownloadsItsBook() {
        val main = ReaderSide.startApp()
        // The store's download link, without a sign-in token: the reader is signed in already.
        val link = Uri.parse("books://download?payload=" + Uri.encode("""{"b_ids":["$EPUB_ID"]}"""))

        // The main screen runs as a single task, so the link reaches it as a new intent.
        main.onNewIntent(Intent(Intent.ACTION_VIEW, link))

        assertTrue(ReaderSide.await(15_000) { library.getBook(EPUB_ID)?.takeIf { it.isDownloaded } } != null)
    }

    @Test
    fun aBookIdTheServerDoesNotKnowEndsInTheMetadataError() {
        val js = JsSide(BridgeReactPackage(4))
        download(js, "999")

        assertEquals("failed", states(js, "999", "failed").last())
        val failed = js.eventsNamed("bookDownloadStateChanged").map { it as Map<*, *> }.last { it["bookId"] == "999" }
        assertEquals("메타데이터 오류", failed["error"])
        assertNull(library.getBook("999"))
    }

    @Test
    fun removedBooksLeaveTheLibraryWithTheirFiles() {
        val js = JsSide(BridgeReactPackage(4))
        download(js, TEXT_ID)
        assertEquals("completed", states(js, TEXT_ID, "completed").last())
        val folder = File(library.getBook(TEXT_ID)!!.savedPath!!)
        assertTrue(folder.isDirectory)

        js.call("RNLibraryManager", "removeBooks", com.facebook.react.bridge.Arguments.fromJavaArgs(arrayOf(TEXT_ID)))
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(library.getBook(TEXT_ID))
        assertFalse(folder.exists())
    }

    @Test
    fun aDownloadCancelledWhileTheServerAnswersIsNotFetchedAgainAndLeavesNoFile() {
        val js = JsSide(BridgeReactPackage(4))
        val reading = java.util.concurrent.CountDownLatch(1)
        val cancelled = java.util.concurrent.CountDownLatch(1)
        // The server stand-in reads this book's file, a pipe, as this thread writes it, so its
        // answer to the book's GET waits until JavaScript has cancelled; a later GET finds a file.
        Thread {
            java.io.FileOutputStream(slowBook).use { pipe ->
                slowBook.delete()
                slowBook.writeText("Line one\n")
                reading.countDown()
                cancelled.await()
                pipe.write("Line one\n".toByteArray())
            }
        }.start()
        download(js, SLOW_ID)
        while (!reading.await(10, java.util.concurrent.TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle()
        js.call("RNLibraryManager", "cancelDownloadBook", SLOW_ID)
        cancelled.countDown()

        // The server's GETs of the book's file (its DRM metadata is another path).
        fun gets() = serverLog.count { Regex("\"GET /download[^ ]*/books/$SLOW_ID\\?").containsMatchIn(it) }
        val folder = com.jalvinor.books.viewer.ViewerUtils.getBookFile(SLOW_ID)
        val deadline = System.currentTimeMillis() + 10_000
        while ((folder.exists() || gets() == 0) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("stopped", states(js, SLOW_ID, "stopped").last())
        assertEquals(1, gets())
        assertFalse(folder.exists())
        assertFalse(library.getBook(SLOW_ID)!!.isDownloaded)
    }

    /** Starts the app from its launcher, and has JavaScript import the file that the file picker gives back. */
    private fun importThroughThePicker(file: File): Activity {
        val app = RuntimeEnvironment.getApplication()
        val screen = AppLaunch.start(app, AppLaunch.launcherIntent(app))
        val react = (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
        react.catalystInstance.callNativeMethod("RNSettingsManager", "tryImportLocalFile")
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return screen
    }

    @Test
    fun aFilePickedForImportIsAddedToTheLibrary() {
        importThroughThePicker(epub("harbor.epub", "Quiet Harbor", "Ana Reis"))

        assertEquals("내 서재에 추가되었습니다.", ShadowToast.getTextOfLatestToast())
        val imported = library.realm.where(com.jalvinor.books.viewer.common.library.models.Book::class.java)
            .equalTo("title", "Quiet Harbor").findFirst()!!
        assertEquals("Ana Reis" to "epub", imported.author to imported.format)
        assertTrue(imported.isLocal && imported.isDownloaded)
        assertTrue(File(imported.epubExtractionDir, "c1.xhtml").isFile)
    }

    @Test
    fun theWidgetListsABookOnceTheReaderHasOpenedIt() {
        importThroughThePicker(epub("widget.epub", "Widget Harbor", "Ana Reis"))
        // The widget placed on the home screen, and its list's rows.
        val home = RuntimeEnvironment.getApplication()
        val widgetId = shadowOf(android.appwidget.AppWidgetManager.getInstance(home)).createWidget(
            com.jalvinor.books.viewer.widget.RecentBookWidgetProvider::class.java, com.jalvinor.books.viewer.R.layout.widget_recent_book_layout)
        // The widget's first load starts on another thread, which may run it before the factory's
        // construction has gone on: here it runs at once (RxJava's plugins unlocked for it, as
        // FreshProcessPlugin does, and locked again).
        RxJavaPlugins::class.java.getDeclaredMethod("unlock").apply { isAccessible = true }.invoke(null)
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val widget = try {
            app.widget.recentbooks.RecentBookViewsFactory(home, Intent().setData(Uri.parse("recentbook:$widgetId")))
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
            RxJavaPlugins.lockdown()
        }
        val book = library.realm.where(com.jalvinor.books.viewer.common.library.models.Book::class.java)
            .equalTo("title", "Widget Harbor").findFirst()!!
        // The reader records the reading progress of the book it opened.
        library.saveReadingProgress(book)

        val deadline = System.currentTimeMillis() + 20_000
        while (widget.books.none { it.title == "Widget Harbor" } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("Widget Harbor", widget.books.first().title)
        // The widget goes away with the test, as its host would drop its list.
        widget.realm?.removeAllChangeListeners()
    }

    @Test
    fun theWidgetsConfigureScreenRaisesAndLowersTheBookCountItSaves() {
        val home = RuntimeEnvironment.getApplication()
        val widgetId = shadowOf(android.appwidget.AppWidgetManager.getInstance(home)).createWidget(
            com.jalvinor.books.viewer.widget.RecentBookWidgetProvider::class.java, com.jalvinor.books.viewer.R.layout.widget_recent_book_layout)
        // The home screen opens the configure screen for the widget it places.
        val screen = AppLaunch.start(home, Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClass(home, com.jalvinor.books.viewer.widget.RecentBookWidgetConfigureActivity::class.java)
            .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        val count = screen.findViewById<android.widget.TextView>(com.jalvinor.books.viewer.R.id.compartment_book_count)

        screen.findViewById<android.view.View>(com.jalvinor.books.viewer.R.id.increase_book_count).performClick()
        assertEquals("6", count.text.toString())
        repeat(2) { screen.findViewById<android.view.View>(com.jalvinor.books.viewer.R.id.decrease_book_count).performClick() }
        assertEquals("4", count.text.toString())
        screen.findViewById<android.view.View>(com.jalvinor.books.viewer.R.id.confirm).performClick()

        assertEquals(4, android.preference.PreferenceManager.getDefaultSharedPreferences(home).getInt("widget_recent_book_count_$widgetId", 0))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun recentBooksListsABookOnceTheReaderHasOpenedIt() {
        importThroughThePicker(epub("recent.epub", "Recent Harbor", "Ana Reis"))
        val book = library.realm.where(com.jalvinor.books.viewer.common.library.models.Book::class.java)
            .equalTo("title", "Recent Harbor").findFirst()!!
        library.saveReadingProgress(book)
        val app = RuntimeEnvironment.getApplication()

        val screen = AppLaunch.start(app, Intent(app, com.jalvinor.books.viewer.main.activity.RecentBooksActivity::class.java))

        assertTrue(AppLaunch.visibleTexts(screen.window.decorView).contains("Recent Harbor"))
    }

    /** The library that [mountLibrary] put on [screen]. */
    private fun libraryOf(screen: Activity) =
        (screen as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single()

    /** The reader taps the library's tab of that title, and once the tab is shown, it lists [books]. */
    private fun showTab(library: LibraryFragment, title: String, vararg books: String) {
        tapTab(library.requireActivity().window.decorView, title)
        val pager = library.binding.libraryPager
        assertTrue(title, waitUntil { pager.scrollState == 0 && library.childFragmentManager.findFragmentByTag("f${pager.currentItem}")?.isResumed == true })
        assertTrue(listed(pager).toString(), waitUntil { listed(pager).containsAll(books.toList()) })
    }

    /** The titles of the books that the list shown in [view] holds, in its order. */
    private fun listed(view: android.view.View): List<String> {
        fun grid(v: android.view.View): com.jalvinor.books.viewer.main.view.library.book.LibraryBookGridView? = if (!v.isShown) null
            else v as? com.jalvinor.books.viewer.main.view.library.book.LibraryBookGridView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { grid(g.getChildAt(it)) } }
        val grid = grid(view) ?: return emptyList()
        return (0 until grid.count).map { (grid.getItemAtPosition(it) as com.jalvinor.books.viewer.common.library.models.Book).title }
    }

    @Test
    fun theLibraryTabsEachListTheirBooksInTurn() {
        val screen = importThroughThePicker(epub("shelf.epub", "Shelf Harbor", "Ana Reis"))
        download(JsSide(BridgeReactPackage(4)), EPUB_ID)
        assertTrue(ReaderSide.await(15_000) { library.getBook(EPUB_ID)?.takeIf { it.isDownloaded } } != null)
        // The reader has read the imported book, then the downloaded one.
        val imported = library.realm.where(com.jalvinor.books.viewer.common.library.models.Book::class.java).equalTo("title", "Shelf Harbor").findFirst()!!.bookId
        listOf(imported, EPUB_ID).forEach { ReaderSide.run { leave(open(it)) } }
        mountLibrary(screen)
        val tabs = libraryOf(screen)

        // The recent books, the one read last first.
        showTab(tabs, "최근 본", "Shelf Harbor")
        assertEquals(listOf("The Lighthouse Keeper", "Shelf Harbor"), listed(tabs.binding.libraryPager).take(2))
        showTab(tabs, "내 서재", "Shelf Harbor", "The Lighthouse Keeper")
        // The purchased books are the books the server stand-in sells to the reader.
        showTab(tabs, "구매 목록", "The Lighthouse Keeper", "Harbor Comics", "The Tide Clock")
        showTab(tabs, "관심 작품")
        showTab(tabs, "최근 본", "The Lighthouse Keeper", "Shelf Harbor")
    }

    @Test
    fun searchingTheLibraryListsTheBooksWithTheWord() {
        val screen = AppLaunch.start(RuntimeEnvironment.getApplication(), AppLaunch.launcherIntent(RuntimeEnvironment.getApplication()))
        mountLibrary(screen)
        val tabs = libraryOf(screen)
        tabs.binding.topBar.librarySearchButton.performClick()
        fun search(word: String, vararg found: String) {
            tabs.binding.topBar.searchInput.setText(word)
            tabs.binding.topBar.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
            var results: com.jalvinor.books.viewer.main.fragment.LibrarySearchedBooksFragment? = null
            assertTrue(word, waitUntil {
                results = tabs.childFragmentManager.fragments.filterIsInstance<com.jalvinor.books.viewer.main.fragment.LibrarySearchedBooksFragment>().singleOrNull()
                results?.viewModel?.run { books.value != null && !loading.get() } == true
            })
            assertTrue(listed(results!!.requireView()).toString(), waitUntil { listed(results!!.requireView()) == found.toList() })
        }

        search("lighthouse", "The Lighthouse Keeper")
        search("Comics", "Harbor Comics")
        search("zeppelin")
        assertTrue(waitForText(screen, "'zeppelin'에 관한 검색 결과가 없습니다."))
    }

    @Test
    fun pullingThePurchasedTabDownFetchesItAgain() {
        val screen = AppLaunch.start(RuntimeEnvironment.getApplication(), AppLaunch.launcherIntent(RuntimeEnvironment.getApplication()))
        mountLibrary(screen)
        val tabs = libraryOf(screen)
        val pull = tabs.binding.pullToRefresh
        showTab(tabs, "구매 목록", "The Lighthouse Keeper")
        fun fetches() = serverLog.count { "\"GET " in it && "/items/main?" in it }
        ReaderSide.idle(1000)
        val before = fetches()

        fun touch(action: Int, y: Float) = pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, 100f, y, 0))
        touch(android.view.MotionEvent.ACTION_DOWN, 10f)
        touch(android.view.MotionEvent.ACTION_MOVE, 60f)
        touch(android.view.MotionEvent.ACTION_MOVE, 900f)
        touch(android.view.MotionEvent.ACTION_UP, 900f)
        assertTrue(pull.isRefreshing)
        // Robolectric draws no frames: the spinner's settling animation ends as a drawn frame ends it.
        val spinner = (0 until pull.childCount).map(pull::getChildAt).first { it is android.widget.ImageView }
        android.view.View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)

        assertTrue(ReaderSide.await { fetches().takeIf { it > before } } != null)
        assertTrue(waitUntil { "The Lighthouse Keeper" in listed(pull) })
    }

    /** Calls the library module as JavaScript does, on the app's React instance. */
    private fun callLibrary(method: String, vararg args: Any?) {
        val react = (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
        react.catalystInstance.callNativeMethod("RNLibraryManager", method, *args)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
    }

    private fun shownTab(library: android.view.View) =
        views(library).filterIsInstance<com.google.android.material.tabs.TabLayout>().single().let { it.getTabAt(it.selectedTabPosition)!!.text }

    @Test
    fun closeBookFromJavaScriptClosesTheOpenReader() {
        val reader = ReaderSide.importAndOpen(epub("close.epub", "Close Harbor", "Ana Reis")) as BaseReaderActivity
        ReaderSide.await { reader.readerViewModel.bookDataState.value?.takeIf { it == BookDataState.Loaded } }

        callLibrary("closeBook")

        assertTrue(reader.isFinishing)
    }

    @Test
    fun scrollToTopFromJavaScriptPutsTheShownListBackAtItsFirstRow() {
        val main = ReaderSide.startApp()
        main.importFiles((1..12).map { Uri.fromFile(epub("top$it.epub", "Top $it", "Ana Reis")) })
        ReaderSide.await { library.realm.where(Book::class.java).findAll().count { it.title.startsWith("Top ") }.takeIf { it == 12 } }
        // The library opens on "my library", the tab shown last.
        com.jalvinor.books.viewer.main.LibraryPreferences.lastShownLibraryTabIndex = 1
        val view = mountLibrary(main)
        // The reader scrolls the shown list down, once the library has settled on its tab.
        val grid = ReaderSide.await {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            views(view).filterIsInstance<LibraryBookGridView>().singleOrNull { it.isShown && it.count >= 12 }
                ?.takeIf { it.firstVisiblePosition > 0 || run { it.setSelection(it.count - 1); false } }
        }!!

        callLibrary("scrollToTop", 1.0)

        assertEquals(0, grid.firstVisiblePosition)
    }

    @Test
    fun tabMoveFromJavaScriptShowsThatTab() {
        val view = mountLibrary(ReaderSide.startApp())
        tapTab(view, "최근 본")

        callLibrary("tabMoveRequired", 2.0)

        assertEquals("구매 목록", shownTab(view))
    }

    @Test
    fun aTabTappedTwiceWhileTheLibraryFadesInIsShownAndTheLibraryCanGo() {
        val main = ReaderSide.startApp()
        // The library opens on the recent books, the tab shown last; the reader taps "my library"
        // twice as the library fades in, so the recent books' page is resumed as the pager leaves it.
        com.jalvinor.books.viewer.main.LibraryPreferences.lastShownLibraryTabIndex = 0
        val view = mountLibrary(main) { repeat(2) { _ -> tapTab(it, "내 서재") } }
        assertEquals("내 서재", shownTab(view))

        // JavaScript unmounts the library view: the library and its tabs' pages go, and the screen lays out on.
        val host = (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost.reactInstanceManager
        (host.getOrCreateViewManagers(host.currentReactContext as com.facebook.react.bridge.ReactApplicationContext).first { it.name == "RNLibraryView" } as RNLibraryViewManager)
            .onDropViewInstance(view as com.jalvinor.books.viewer.bridge.util.ThemedBackgroundLayout)
        repeat(25) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) }

        assertTrue(main.supportFragmentManager.fragments.none { it is LibraryFragment })
    }

    @Test
    fun defaultShelfMoveFromJavaScriptShowsTheDefaultShelf() {
        val main = ReaderSide.startApp()
        library.addShelf("Sea Shelf").subscribe()
        ReaderSide.await { library.realm.where(Shelf::class.java).equalTo("name", "Sea Shelf").findFirst() }
        val view = mountLibrary(main)
        tapTab(view, "내 서재")
        // The reader swipes to the shelf, then goes to another tab.
        val shelves = views(view).filterIsInstance<androidx.viewpager2.widget.ViewPager2>().single { it.adapter is LibraryShelfPagerAdapter }
        shelves.currentItem = 1
        tapTab(view, "최근 본")

        callLibrary("defaultShelfMoveRequired")

        assertEquals("내 서재", shownTab(view))
        assertEquals(0, shelves.currentItem)
    }

    @Test
    fun theSearchButtonOfTheBarOpensTheSearchField() {
        val main = ReaderSide.startApp()
        mountLibrary(main)
        val bar = main.supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single().binding

        bar.topSubBar.binding.searchButton.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

        assertTrue(bar.topBar.searchContainer.isActivated && bar.topBar.searchInput.hasFocus())
    }

    @Test
    fun aCheckoutThatSucceedsUpdatesTheBookInTheLibraryFromTheServer() {
        val main = ReaderSide.download(EPUB_ID)
        val view = mountLibrary(main)
        tapTab(view, "내 서재")
        assertTrue(ReaderSide.await { views(view).filterIsInstance<LibraryBookGridView>().singleOrNull { it.isShown }
            ?.takeIf { g -> (0 until g.count).any { (g.getItemAtPosition(it) as Book).bookId == EPUB_ID } } } != null)
        // The book is a rental that ends tomorrow; the reader buys it in the checkout page.
        library.realm.executeTransaction { it.where(Book::class.java).equalTo("bookId", EPUB_ID).findFirst()!!.expDate = java.util.Date(System.currentTimeMillis() + 86_400_000) }
        val intent = Intent(main, InAppCheckoutActivity::class.java)
            .putExtra("checkout_book_id", EPUB_ID).putExtra("checkout_last_order_type", "").putExtra("open_book_from", "library")
        val page = org.robolectric.Robolectric.buildActivity(InAppCheckoutActivity::class.java, intent).setup().get()
        val checkout = page.supportFragmentManager.fragments.filterIsInstance<InAppCheckoutFragment>().single()

        (shadowOf(checkout.webView).getJavascriptInterface("inApp") as CheckoutJsBridge).purchaseSuccess("{}")

        // The server has the book bought for good.
        val yearAhead = System.currentTimeMillis() + 365L * 86_400_000
        assertTrue(ReaderSide.await { library.getBook(EPUB_ID)!!.expDate!!.time.takeIf { it > yearAhead } } != null)
    }

    @Test
    fun downloadedOnlyViewingSyncedFromTheSettingsLeavesTheLibraryOnlyItsOwnBooksTab() {
        val screen = importThroughThePicker(epub("own.epub", "Own Harbor", "Ana Reis"))
        val library = mountLibrary(screen)
        assertTrue(waitForText(screen, "구매 목록"))
        fun sync(on: Boolean) {
            val settings = com.facebook.react.bridge.WritableNativeMap().apply { putBoolean("isOnlyViewingDownloadedBooksOnPasscodeLock", on) }
            (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
                .catalystInstance.callNativeMethod("RNSettingsManager", "syncSettings", settings, com.facebook.react.bridge.Callback { }, com.facebook.react.bridge.Callback { })
            shadowOf(Looper.getMainLooper()).idle()
        }

        // On: the purchased and recent tabs (books not on the device) go, and "my library" is shown.
        sync(true)
        val texts = AppLaunch.visibleTexts(library)
        assertTrue(texts.toString(), "내 서재" in texts && "구매 목록" !in texts && "최근 본" !in texts)
        assertTrue(waitForText(screen, "Own Harbor"))
        sync(false)
        assertTrue(waitForText(screen, "구매 목록"))
    }

    @Test
    fun theGroupScreenListsTheBooksOfASeries() {
        val js = JsSide(BridgeReactPackage(4))
        download(js, SERIES_ID, SERIES_ID2)
        assertEquals("completed", states(js, SERIES_ID2, "completed").last())
        assertEquals("completed", states(js, SERIES_ID, "completed").last())
        val app = RuntimeEnvironment.getApplication()
        // As the library's book-unit shortcut opens the series unit that the download put the books in.
        val series = library.getBook(SERIES_ID)!!.displayUnit!!
        val screen = AppLaunch.start(app, LibraryGroupBooksActivity.createIntent(app, series, false, "shortcut", null))

        assertTrue(AppLaunch.visibleTexts(screen.window.decorView).toString(), waitForText(screen, "The Tide Clock"))
        assertTrue(AppLaunch.visibleTexts(screen.window.decorView).toString(), waitForText(screen, "The Salt Road"))
    }

    @Test
    fun theReadingNotesScreenLoadsTheServicesReadingNotePage() {
        val app = RuntimeEnvironment.getApplication()
        // The library's and the main screen's top bars start it without extras.
        val screen = AppLaunch.start(app, Intent(app, ReadingNoteWebViewActivity::class.java)) as ReadingNoteWebViewActivity

        assertEquals("https://books.example/reading_note", shadowOf(screen.lazyWebView.value).lastLoadedUrl)
    }

    /** Waits, with the clock going on, until [done] holds (10 s at most). */
    private fun waitUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return done()
    }

    @Test
    fun theLicensesScreenListsTheLibrariesUsed() {
        val app = RuntimeEnvironment.getApplication()
        val screen = AppLaunch.start(app, Intent(app, com.jalvinor.books.viewer.main.activity.OpenSourceLicensesActivity::class.java))

        assertTrue(AppLaunch.visibleTexts(screen.window.decorView).toString(), waitForText(screen, "AndroidSVG"))
    }

    @Test
    fun aBrokenFileIsNotImported() {
        importThroughThePicker(book("Torn.epub") { it.writeText("not a zip") })

        assertEquals("작품을 추가할 수 없습니다.", ShadowToast.getTextOfLatestToast())
        assertEquals(0L, library.realm.where(com.jalvinor.books.viewer.common.library.models.Book::class.java)
            .equalTo("title", "Torn").count())
    }

    companion object {
        /** Signs the reader in on the server stand-in, as each test of the library does first. */
        fun signInToServer() {
            System.setProperty(Api.SERVER_PROPERTY, server)
            AuthManager.tokenClient.value.requestPasswordToken("reader", "password", emptyMap())
                .map(TokenResponseMapper).map(AuthManager.tokenResponseHandler).blockingGet()
        }

        fun waitForText(screen: Activity, text: String): Boolean {
            val deadline = System.currentTimeMillis() + 10_000
            while (text !in AppLaunch.visibleTexts(screen.window.decorView) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
                Thread.sleep(20)
            }
            return text in AppLaunch.visibleTexts(screen.window.decorView)
        }

        private var mounted: Activity? = null

        /** Leaves the screen that [mountLibrary] mounted the library on (see [leaveTheLibrary]). */
        fun leaveMountedLibrary() {
            mounted?.let {
                it.finish()
                // Its window goes with it, so that none of its frames is drawn in the next test.
                it.windowManager.removeViewImmediate(it.window.decorView)
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            }
            mounted = null
        }

        /**
         * Mounts the library view on the app's main screen as JavaScript does, and waits for its tabs; with [tab], picks it.
         * [whileFadingIn] is what the reader does once the library has begun to fade in, before it is resumed.
         */
        fun mountLibrary(screen: Activity, tab: String? = null, whileFadingIn: (android.view.ViewGroup) -> Unit = {}): android.view.ViewGroup {
            val host = (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost.reactInstanceManager
            val react = host.currentReactContext as com.facebook.react.bridge.ReactApplicationContext
            // JavaScript names its library tab to the app first.
            react.catalystInstance.callNativeMethod("RNScreenManager", "updateLastTabBar", "Library")
            // JavaScript mounts the library view (tag 100011) with a child view (tag 100013) for the
            // library to go in, and sends it "attach" with that child's tag. (The tags stay clear of
            // the ids that views generate for themselves as the tests' apps run in one process.)
            val manager = host.getOrCreateViewManagers(react).first { it.name == "RNLibraryView" } as RNLibraryViewManager
            val view = manager.createView(100011, com.facebook.react.uimanager.ThemedReactContext(react, screen))
            view.addView(android.widget.FrameLayout(screen).apply { id = 100013 })
            // It goes in the React root view, under the main screen's drawers, and JavaScript hides
            // the launch screen over it (its sticky event goes once the launch screen has taken it).
            (screen.findViewById<android.view.ViewGroup>(com.jalvinor.books.viewer.R.id.drawer_layout).getChildAt(0) as android.view.ViewGroup)
                .addView(view, android.view.ViewGroup.LayoutParams(-1, -1))
            react.catalystInstance.callNativeMethod("RNScreenManager", "hideLaunchScreen")
            // The window manager shows the app's window (Robolectric leaves that to the test), and
            // frames come with the clock, as on a device: the view lays out its child on every frame.
            screen.window.decorView.viewRootImpl.dispatchAppVisibility(true)
            org.robolectric.shadows.ShadowChoreographer.setPaused(true)
            shadowOf(Looper.getMainLooper()).idle()
            com.jalvinor.books.rxbus.RxBus.removeValueForKey(com.jalvinor.books.viewer.main.HideLaunchScreenEvent::class.java)
            manager.receiveCommand(view, "1", com.facebook.react.bridge.Arguments.fromJavaArgs(arrayOf(100013)))
            mounted = screen
            assertTrue(waitForText(screen, "내 서재"))
            // The library fades in as it is attached; it is resumed once that has ended.
            val library = (screen as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single()
            repeat(250) { if (library.requireView().alpha == 0f) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) }
            whileFadingIn(view)
            repeat(250) { if (!library.isResumed) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) }
            // With [tab], the reader then picks that tab of the library.
            if (tab != null) tapTab(view, tab)
            return view
        }

        /** Lets a drawer's slide run to its end (the layout animates it frame by frame). */
        fun settle(screen: com.jalvinor.books.viewer.main.activity.MainActivity) =
            repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); screen.drawerLayout.computeScroll() }

        fun views(v: android.view.View): List<android.view.View> =
            listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        /** Taps the library's tab of that title. */
        fun tapTab(library: android.view.View, title: String) {
            (views(library).first { (it as? android.widget.TextView)?.text == title }.parent as android.view.View).performClick()
            // The pagers settle on the tab, which is resumed then.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            repeat(250) {
                if (views(library).any { it is androidx.viewpager2.widget.ViewPager2 && it.scrollState != androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE })
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            }
        }

        const val EPUB_ID = "1000001"
        const val COMIC_ID = "1000002"
        const val TEXT_ID = "1000003"
        const val PDF_ID = "1000004"
        const val WEBTOON_ID = "1000005"
        const val SERIES_ID = "1000006"
        const val SERIES_ID2 = "1000007"
        /** A second comic, for the reader tests, so that the download tests find theirs not yet downloaded. */
        const val READER_COMIC_ID = "1000008"
        /** A text book whose file is a pipe, which the server stand-in reads as a test writes it. */
        const val SLOW_ID = "1000009"
        /** Two EPUBs for the library view's edit jobs, which put them on a shelf. */
        const val SHELF_ID = "1000010"
        const val SHELF_ID2 = "1000011"

        private val dir by lazy { kotlin.io.path.createTempDirectory("books").toFile() }

        fun book(name: String, write: (File) -> Unit) = File(dir, name).also(write)

        private val slowBook by lazy { book("slow.txt") { ProcessBuilder("mkfifo", it.path).start().waitFor() } }

        /** The lines the server stand-in has written: one for each request it has answered. */
        private val serverLog = java.util.concurrent.ConcurrentLinkedQueue<String>()

        /** A PNG of one pixel: a comic's page. */
        val pixel: ByteArray = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==")

        fun zip(name: String, entries: Map<String, ByteArray>) = book(name) { file ->
            ZipOutputStream(file.outputStream()).use { out ->
                entries.forEach { (path, bytes) -> out.putNextEntry(ZipEntry(path)); out.write(bytes) }
            }
        }

        /** An EPUB of one chapter with its navigation document, of the series that is named. */
        fun epub(name: String, title: String, author: String, series: String? = null) = zip(name, mapOf(
            "mimetype" to "application/epub+zip",
            "META-INF/container.xml" to """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
            "content.opf" to """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">$name</dc:identifier><dc:title>$title</dc:title><dc:creator>$author</dc:creator>${series?.let { "<meta property=\"belongs-to-collection\">$it</meta>" } ?: ""}</metadata><manifest><item id="c1" href="c1.xhtml" media-type="application/xhtml+xml"/><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/></manifest><spine><itemref idref="c1"/></spine></package>""",
            "c1.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml"><head><title>One</title></head><body><h1>One</h1><p>The lamp was lit.</p></body></html>""",
            "nav.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><body><nav epub:type="toc"><ol><li><a href="c1.xhtml">One</a></li></ol></nav></body></html>""",
        ).mapValues { it.value.toByteArray() })

        /**
         * The server stand-in, started once with an EPUB, a comic zip, a text file, a PDF, a webtoon
         * (a zip of tall strips), two EPUBs of a series, a second comic, a text book read from a
         * pipe and two EPUBs to put on a shelf. The app reads its address once per process, so every
         * test of the run uses this one.
         */
        val server: String by lazy {
            val epub = epub("lighthouse.epub", "The Lighthouse Keeper", "Mira Han")
            val comic = zip("Harbor Comics.zip", mapOf("001.png" to pixel, "002.png" to pixel))
            val text = book("notes.txt") { it.writeText("Line one\n") }
            val port = ServerSocket(0).use { it.localPort }
            val pdf = com.jalvinor.books.viewer.reader.ReaderSide.pdf(dir)
            val webtoon = com.jalvinor.books.viewer.reader.ReaderSide.webtoon(dir)
            val series = listOf(epub("tide.epub", "The Tide Clock", "Mira Han", "Harbor Tales"),
                epub("salt.epub", "The Salt Road", "Mira Han", "Harbor Tales"))
            val readerComic = zip("Harbor Nights.zip", mapOf("001.png" to pixel, "002.png" to pixel))
            val shelved = listOf(epub("ledger.epub", "Tide Ledger", "Ana Reis"), epub("lantern.epub", "Salt Lantern", "Ana Reis"))
            val process = ProcessBuilder(listOf("python3", "stubs/server/app_server.py", "$port", epub.path, comic.path, text.path, pdf.path, webtoon.path) + series.map { it.path } + readerComic.path + slowBook.path + shelved.map { it.path })
                .redirectErrorStream(true).start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            val output = process.inputStream.bufferedReader()
            while (output.readLine()?.contains("listening") == false) Unit
            Thread { output.forEachLine { serverLog += it } }.apply { isDaemon = true }.start()
            "http://127.0.0.1:$port"
        }
    }
}
