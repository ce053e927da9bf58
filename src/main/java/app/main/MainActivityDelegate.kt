/*
 * Drives the React Native host activity for the main screen: it hands the JS app its startup
 * state, moves the superclass's root view into the drawer layout, shows the launch screen and
 * routes incoming intents. loadApp lets the superclass build its content first, then detaches that
 * view, swaps in the main layout and re-adds the view under the drawer layout. onNewIntent tries
 * native handlers in turn: content or file imports, download or cloud links, the app-update
 * action, then a book id. Every one of these except the update action returns at once. Anything
 * left over goes to the React instance or the superclass.
 */
package app.main

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import autodispose2.AutoDispose
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.bridge.RNAppPushManagerModule
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.common.FeatureFlagLoader
import com.jalvinor.books.viewer.common.OtpLoginEmitter
import com.jalvinor.books.viewer.common.isDownloadUri
import com.jalvinor.books.viewer.common.isShowCloudUri
import com.jalvinor.books.viewer.common.updateApp
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.BookOpenRequest
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.TabBarRouteHolder
import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.fragment.LaunchScreenFragment
import com.jalvinor.books.viewer.main.view.drawer.DrawerLayout
import com.jalvinor.books.viewer.reader.ViewUtils2
import dialog.DialogUtils
import document.save.XfdfTask
import importer.BookImportTask
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.CompletableSubject
import lifecycle.LifecycleScopeProvider
import permission.PermissionHelper
import schedulers.AppSchedulers
import java.util.ArrayList

class MainActivityDelegate(
    private val mainActivity: MainActivity,
    isNew: Boolean
) : DefaultReactActivityDelegate(mainActivity, "books", isNew) {
    /**
     * Starts from the superclass's options when there are any, then adds the last tab, the last
     * library tab index, the feature-flag cookie and the user id, which the JS app receives as
     * launch options.
     */
    override fun composeLaunchOptions(): Bundle {
        val bundleForLaunchOptions = Bundle().apply { super.composeLaunchOptions()?.let { putAll(it) } }.apply {
            putString("lastTabBar", AppPreferences.lastTabBar)
            putInt("lastShownLibraryTabIndex", LibraryPreferences.lastShownLibraryTabIndex)

            // orEmpty turns a null cookie into an empty string, so the ffid key is always present.
            val ffid = FeatureFlagLoader.ffidCookie.orEmpty()
            putString("ffid", ffid)

            // A null user index puts a null string under the userId key.
            putString("userId", AuthManager.userIdx?.toString())
        }

        return bundleForLaunchOptions
    }

    /**
     * Order matters: the superclass must create its view first, so that view can be taken out of
     * the content frame before setContentView replaces the frame's children.
     */
    override fun loadApp(appKey: String?) {
        super.loadApp(appKey)

        // Passing null gives applyTheme no uiMode; onConfigurationChanged passes the new one.
        mainActivity.applyTheme(null)

        val contentViewGroupLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val contentView = mainActivity.findViewById<ViewGroup>(android.R.id.content)
        // The child is detached first because Android refuses to add a view that still has a
        // parent. It is re-added below as the drawer layout's first child.
        val contentViewChild = contentView.getChildAt(0)
        (contentViewChild?.parent as? ViewGroup)?.removeView(contentViewChild)

        mainActivity.setContentView(R.layout.main_activity)
        // The theme goes on once the drawer layout is bound, so the drawers get their lists.
        val theme = ThemeStyles.themeOptions[AppPreferences.themeIndex]
        mainActivity.setTheme(theme.noActionBarThemeResId)

        // Index 0 makes it the first child, so it draws beneath any later children such as the
        // drawers.
        mainActivity.drawerLayout.addView(contentViewChild, 0, contentViewGroupLayoutParams)
        mainActivity.drawerLayout.setDrawerLockMode(1)
        // resolveThemeColor yields a color resource id, which getColor turns into the scrim color.
        val scrimColorResId = ViewUtils2.resolveThemeColor(R.attr.main_drawer_scrim_color, mainActivity)
        mainActivity.drawerLayout.setScrimColor(mainActivity.getColor(scrimColorResId))
        val drawerListener = ImageFetchState()
        mainActivity.drawerLayout.addDrawerListener(drawerListener)

        // A launch screen kept from an earlier load is removed synchronously, and state loss is
        // allowed. Only the new one created below remains.
        mainActivity.launchScreenFragment?.let { launchScreenFragment ->
            mainActivity.supportFragmentManager.beginTransaction().remove(launchScreenFragment).commitNowAllowingStateLoss()
        }

        // 책을 바로 여는 인텐트로 시작되었는지 확인
        val isStartWithOpenUri = (mainActivity.intent.getStringExtra("shortcut_book_id") != null ||
                mainActivity.intent.getStringExtra("shortcut_book_unit_id") != null ||
                mainActivity.intent.getStringExtra("book_id") != null)

        // The new launch screen is shown in the full-screen container and kept on the activity so
        // a later load can remove it. When it hides, DrawerCloseListener closes the drawers.
        LaunchScreenFragment(
            mainActivity.supportFragmentManager,
            isStartWithOpenUri
        ).apply {
            setOnHideListener(DrawerCloseListener(mainActivity))
            show(R.id.fl_fullscreen_fragment_container)
        }.also {
            mainActivity.launchScreenFragment = it
        }

        // Marks the activity as not ready for anything observing readyStateSubject; this happens
        // on every load.
        MainActivity.readyStateSubject.onNext(false)
    }

    /**
     * A null configuration skips the theme step, but resume events are still republished and the
     * orientation is still reapplied.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        newConfig?.uiMode?.let { uiMode ->
            mainActivity.applyTheme(uiMode)
        }

        mainActivity.publishResumeEvents()
        mainActivity.applyOrientation()
    }

    /**
     * Returns true when the intent was handled. The branches below read mainActivity.intent, so it
     * is replaced before anything else.
     */
    override fun onNewIntent(intent: Intent?): Boolean {
        mainActivity.intent = intent
        // 최근 앱 목록에서 다시 실행된 경우가 아니면 인텐트를 처리한다
        if ((mainActivity.intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            val sourceScheme = mainActivity.intent.data?.scheme
            val uri = mainActivity.intent.data
            // The cases are checked in order and each one returns true, so a uri is handled by at
            // most one of them.
            when {
                // `file://` or `content://` uri로 들어온 파일
                uri != null && sourceScheme == "content" -> {
                    // The import runs against the same Realm configuration as the app's component.
                    val configuration = mainActivity.lazyComponent.value.realm.configuration
                    BookImportTask(configuration, mainActivity, uri).execute()
                    return true
                }

                uri != null && sourceScheme == "file" -> {
                    // Up to Android 10, a file uri needs the read-storage permission. Without it,
                    // the permission is requested and the intent counts as handled, but the file
                    // is not imported in this call.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
                        !PermissionHelper.hasPermission(mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    ) {
                        PermissionHelper.requestPermission(
                            mainActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            0
                        )
                        return true
                    }
                    mainActivity.importFiles(listOf(uri))
                    return true
                }
                // 책 다운로드 또는 클라우드 보기 링크로 진입한 경우
                uri != null && (uri.isDownloadUri() || uri.isShowCloudUri()) -> {
                    // The payload is JSON whose b_ids field holds an array of book ids. With no
                    // payload, the list stays null.
                    val downloadBookIds = uri.getQueryParameter("payload")?.let { payload ->
                        val payloadJson = JsonParser.parseString(payload).asJsonObject
                        Gson().fromJson(payloadJson.get("b_ids"), Array<String>::class.java).toList()
                    }
                    // Library tab 1 is stored when there are books to download and tab 2
                    // otherwise, before the Library route is posted.
                    if (downloadBookIds != null) {
                        LibraryPreferences.lastShownLibraryTabIndex = 1
                    } else {
                        LibraryPreferences.lastShownLibraryTabIndex = 2
                    }
                    RxBus.post(TabBarRouteHolder("Library"))
                    // With an sso_otp parameter, the downloads wait for the OTP login: success
                    // dismisses the progress dialog and requests them, failure only dismisses the
                    // dialog. The let returns the subscription, which is never null, so the elvis
                    // branch runs only when there is no OTP and requests the downloads right away.
                    uri.getQueryParameter("sso_otp")?.let { otp ->
                        val progressDialog = DialogUtils.showProgress(
                            mainActivity,
                            "\ub85c\uadf8\uc778 \ud655\uc778 \uc911\uc785\ub2c8\ub2e4...",
                            48
                        )
                        // The subscription is disposed at ON_DESTROY, so a login result that
                        // arrives after the activity is destroyed is dropped.
                        Single.create(OtpLoginEmitter(otp, 1))
                            .observeOn(AppSchedulers.mainThread())
                            .to(
                                AutoDispose.autoDisposable(
                                    LifecycleScopeProvider.from(mainActivity, Lifecycle.Event.ON_DESTROY)
                                )
                            )
                            .subscribe(
                                { progressDialog?.dismiss(); downloadBookIds?.let { DownloadManager.requestDownload(it) } },
                                { progressDialog?.dismiss() }
                            )
                    } ?: downloadBookIds?.let { DownloadManager.requestDownload(it) }
                    return true
                }
            }

            // This branch does not return, so an update intent that also carries a book_id still
            // goes on to open the book.
            if (mainActivity.intent.action == "com.jalvinor.books.viewer.action.ACTION_APP_UPDATE_NOTIFICATION") {
                mainActivity.updateApp()
            }

            // book_id 로 전달된 책 열기
            mainActivity.intent.getStringExtra("book_id")?.let { bookId ->
                val openBookFrom = mainActivity.intent.getStringExtra("open_book_from") ?: ""
                val needToDownload =
                    mainActivity.intent.getBooleanExtra("needed_to_download", false)


                // A book already known to the component can open without the device check.
                val book = mainActivity.lazyComponent.value.getBook(bookId)
                if (book != null) {
                    // An expired free book is not opened. A BookOpenRequest for its series is
                    // posted instead, and seriesId!! throws if such a book has no series.
                    if (book.isFree && book.isExpired()) {
                        RxBus.post(BookOpenRequest(book.seriesId!!, openBookFrom, null))
                        return true
                    } else if (book.isFree || book.isLocal) {
                        BookOpener(
                            mainActivity,
                            LifecycleScopeProvider.from(mainActivity.lifecycle),
                            openBookFrom,
                        ).openBook(book, needToDownload)
                        return true
                    }
                }

                // Online, the registered-device check runs first and XfdfTask handles a success.
                // Offline, the book is opened by id without that check.
                if (NetworkUtils.isConnected()) {
                    // This subject is the AutoDispose scope: completing it, as the error handler
                    // does, disposes the subscription. XfdfTask receives the same subject.
                    val dummyDeviceProvider = CompletableSubject.create()
                    AccountApi.userDeviceService
                        .getRegisteredDevice()
                        .observeOn(AppSchedulers.mainThread())
                        .to(AutoDispose.autoDisposable<Any>(dummyDeviceProvider))
                        // A registered device opens the book; a refused one only ends the check.
                        .subscribe(
                            XfdfTask(
                                mainActivity,
                                openBookFrom,
                                bookId,
                                needToDownload,
                                dummyDeviceProvider
                            ),
                            { dummyDeviceProvider.onComplete() }
                        )
                } else {
                    BookOpener(
                        mainActivity,
                        LifecycleScopeProvider.from(mainActivity.lifecycle),
                        openBookFrom,
                    ).openBookById(
                        bookId,
                        forceSelectMainFormat = false,
                        needToDownload,
                    )
                }

                // Every path through the book-id branch returns true, so the React instance never
                // sees these intents.
                return true
            }
        }

        // Reached when no native branch took the intent, which includes relaunches from the
        // recent-apps list.
        if (reactNativeHost.hasInstance()) {
            // A push intent with extras and an action that arrives before the push module has
            // initialized is stored for that module, and the flag is cleared. Only the first such
            // intent is kept this way; every other intent goes to the React instance manager.
            if (intent != null &&
                intent.extras != null &&
                intent.action != null &&
                RNAppPushManagerModule.isBeforeInitialization
            ) {
                RNAppPushManagerModule.isBeforeInitialization = false
                RNAppPushManagerModule.initialAppPushIntent = intent
            } else {
                reactNativeHost.getReactInstanceManager().onNewIntent(intent)
            }
            return true
        }

        // Without a React instance, the superclass decides.
        return super.onNewIntent(intent)
    }

    override fun onBackPressed(): Boolean {
        // If either drawer is open, back closes the drawers and consumes the press. A side with no
        // drawer view counts as closed.
        if (mainActivity.drawerLayout.getDrawerView(Gravity.START)?.let { DrawerLayout.isDrawerOpen(it) }
            == true ||
            mainActivity.drawerLayout.getDrawerView(Gravity.END)?.let { DrawerLayout.isDrawerOpen(it) } ==
            true
        ) {
            MainActivity.closeDrawers(activity = mainActivity)
            return true
        }
        // With both drawers closed, the superclass handles back as usual.
        return super.onBackPressed()
    }
}
