/*
 * Hosts the React Native main screen and wires native pieces around it: a drawer layout with a
 * filter list at the start edge and a shelves list at the end edge, the theme and orientation, and
 * many RxBus event streams. Subscriptions made in onResume are bound through AutoDispose to the
 * lifecycle, so they end at onPause and are made again on each resume. The file-import
 * subscription from onCreate lasts until onDestroy. The resumed flag is set in onResume and
 * cleared in onPause, and it gates the events that publishResumeEvents posts. Removing the launch
 * screen flips readyStateSubject to true, which releases blocks queued through runWhenReady.
 */
package com.jalvinor.books.viewer.main.activity

import android.content.ContentResolver
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.ViewCompat
import analytics.AnalyticsLogger
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import co.ab180.airbridge.reactnative.AirbridgeReactNative
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.DeviceUtils
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.util.ActionRunnable
import com.jalvinor.books.viewer.common.BaseMarker
import com.jalvinor.books.viewer.common.CommonEvent
import com.jalvinor.books.viewer.common.EmptyMarkerSeven
import com.jalvinor.books.viewer.common.ViewerUtilsKt
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.CloseShelvesEvent
import com.jalvinor.books.viewer.main.FilterDismissEvent
import com.jalvinor.books.viewer.main.CountHolder
import com.jalvinor.books.viewer.main.MainMarkerB
import com.jalvinor.books.viewer.main.MainMarkerD
import com.jalvinor.books.viewer.main.MainMarkerG
import com.jalvinor.books.viewer.main.MainMarkerH2
import com.jalvinor.books.viewer.main.MainMarkerI
import com.jalvinor.books.viewer.main.MainMarkerX
import com.jalvinor.books.viewer.main.UriListHolder
import com.jalvinor.books.viewer.main.MainScreenEvent
import com.jalvinor.books.viewer.main.MoveBooksRequest
import com.jalvinor.books.viewer.main.PromiseHolder
import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.fragment.LaunchScreenFragment
import com.jalvinor.books.viewer.main.fragment.LibraryFilterFragment
import com.jalvinor.books.viewer.main.fragment.LibraryShelvesFragment
import com.jalvinor.books.viewer.main.view.drawer.DrawerLayout
import com.jalvinor.books.viewer.main.viewModel.ViewModelActionConsumer
import com.jalvinor.books.viewer.main.viewModel.ViewModelEventConsumer
import com.jalvinor.books.viewer.main.viewModel.ViewModelResultConsumer
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.tts.AITTSDownloadType
import com.jalvinor.books.viewer.reader.tts.AITTSVoiceDownloader
import expo.modules.ReactActivityDelegateWrapper
import app.bridge.SwitchSupplier
import importer.BookImportTask as ImportFilesUseCase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.lang.ref.WeakReference
import app.library.AppLazyHolder
import app.library.DeferredAction
import library.LibraryEventConsumer
import app.library.LibraryHelper
import app.library.LibraryRepository
import app.viewer.zoom.LoginNavigator
import screens.MainActivityActions
import app.main.MainActivityDelegate
import app.main.MainActivityEventConsumer
import screens.MainEventHandlers
import tasks.ResumeTask

class MainActivity : ReactActivity() {

    companion object {
        /**
         * Starts as false, and in this file only removeLaunchScreen pushes a value, which is true.
         * Being in the companion, it is shared by every instance of the activity and keeps its
         * value after one is destroyed.
         */
        @JvmField
        val readyStateSubject = BehaviorSubject.createDefault(false)

        /**
         * Runs [block] on the main thread once the main screen is ready: at once when it already
         * is, else on the next time it becomes ready.
         */
        @JvmStatic
        fun runWhenReady(block: () -> Unit) {
            readyStateSubject.filter { it }
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { block() }
        }

        @JvmStatic
        fun closeDrawers(activity: MainActivity) {
            if (activity.drawerLayout.findDrawerWithGravity(Gravity.START)?.let { DrawerLayout.isDrawerOpen(it) } == true) {
                activity.drawerLayout.closeDrawer(Gravity.START)
            }
            if (activity.drawerLayout.findDrawerWithGravity(Gravity.END)?.let { DrawerLayout.isDrawerOpen(it) } == true) {
                activity.drawerLayout.closeDrawer(Gravity.END)
            }
        }

        @JvmStatic
        fun showErrorToast(loginNavigator: LoginNavigator, activity: MainActivity, message: String?) {
            com.bumptech.glide.d_2.y(loginNavigator)
            var errorMessage = message?.let { "\n($it)" } ?: ""
            Toast.makeText(activity, "에러가 발생했습니다.${errorMessage}", Toast.LENGTH_SHORT).show()
        }
    }

    @JvmField
    var resumed = false

    @JvmField
    var launchScreenFragment: LaunchScreenFragment? = null

    lateinit var drawerLayout: DrawerLayout

    @JvmField
    val lazyComponent = lazy { app.library.AppComponentFactory.create() }

    @JvmField
    var currentTheme: Int = 0

    @JvmField
    var savedThemeMode: Int = AppPreferences.themeIndex


    fun publishResumeEvents() {
        if (resumed) {
            RxBus.post(MainMarkerD())
            // The front end hears it as "activityResumed" (RNScreenManager), also when its module starts later.
            RxBus.postSticky(com.jalvinor.books.viewer.main.ActivityResumedEvent())
        }
    }

    fun applyTheme(integer: Int?) {
        // An explicit uiMode wins; with null, the current configuration's night bits are used.
        // Either way the night mask is applied again below, so a full uiMode value works too.
        val uiNightMode = integer ?: (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)

        val themeIndex =
            if (AppPreferences.isSystemThemeMode) {
                if ((uiNightMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) 1 else 0
            } else {
                AppPreferences.themeIndex
            }
        val appCompatDelegateMode = if (themeIndex == 1) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        if (AppPreferences.isSystemThemeMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else {
            AppCompatDelegate.setDefaultNightMode(appCompatDelegateMode)
        }
        ViewerUtilsKt.applyThemeIndex(this, themeIndex)
        // Trace in system mode, with stored index 0 and savedThemeMode 0, when the device turns
        // dark: themeIndex becomes 1, the check passes, savedThemeMode takes 0, the stored index
        // becomes 1 and the theme is set. A second dark call still passes because savedThemeMode
        // is 0, and it sets savedThemeMode to 1. From then on both values match and nothing is
        // reapplied.
        if (AppPreferences.isSystemThemeMode && !(themeIndex == savedThemeMode && themeIndex == AppPreferences.themeIndex)) {
            savedThemeMode = AppPreferences.themeIndex
            AppPreferences.themeIndex = themeIndex
            setTheme(ThemeStyles.getThemeStyleRes(this@MainActivity))
        }
    }

    /**
     * The inner MainActivityDelegate is told whether the Fabric renderer is enabled, and it is
     * wrapped by the Expo modules delegate wrapper.
     */
    public override fun createReactActivityDelegate(): ReactActivityDelegate {
        return ReactActivityDelegateWrapper(
            this@MainActivity,
            MainActivityDelegate(this, DefaultNewArchitectureEntryPoint.fabricEnabled)
        )
    }

    /**
     * React Native starts the JavaScript component registered under this name.
     */
    public override fun getMainComponentName(): String = "books"

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(null)

        ViewerUtilsKt.setTransparentSystemBars(this, 0, 0)
        window.attributes.layoutInDisplayCutoutMode = 0
        applyOrientation()

        val activityWindow = window
        // Held as a weak reference, so the bridge utilities can reach this activity without
        // keeping it from being collected.
        ReactBridgeUtils.contextRef = WeakReference(this)
        ReactBridgeUtils.window = activityWindow
        if (activityWindow != null) {
            val decorView = activityWindow.decorView
            decorView.setOnApplyWindowInsetsListener(com.facebook.react.views.view.a_2(1))
            activityWindow.statusBarColor
            // Zero as a colour int is fully transparent, so content draws under the status bar.
            // requestApplyInsets then makes the new insets listener run.
            activityWindow.statusBarColor = 0
            ViewCompat.requestApplyInsets(decorView)
        }

        // Only a fresh launch handles the launch intent here; after recreation the intent is not
        // processed a second time.
        // Files picked through RNSettingsManager.tryImportLocalFile; the picker answers while this
        // screen is paused, so the subscription lasts until onDestroy.
        RxBus.asObservable(UriListHolder::class.java, false)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe { importFiles(it.uris) }

        if (bundle == null) {
            onNewIntent(intent)
        }
    }

    public override fun onDestroy() {
        // Tears down in this order: the library helper, a deferred analytics action when
        // AppLazyHolder holds an instance, the download manager, the voice downloader's state, and
        // last the repository, all before the framework's own onDestroy.
        LibraryHelper.shutdown()
        if (AppLazyHolder.instance != null) {
            AnalyticsLogger.scheduler()
                .scheduleDirect(DeferredAction(2))
        }
        DownloadManager.release()
        // Resets the voice downloader to its SPEAKER type and not-downloading flag before clearing
        // it, so any later use starts from that state.
        AITTSVoiceDownloader.downloadType = AITTSDownloadType.SPEAKER
        AITTSVoiceDownloader.isDownloading = false
        // clear() cancels and drops the download call and resets the downloaded bytes and progress.
        AITTSVoiceDownloader.clear()
        (lazyComponent.value as LibraryRepository).close()

        super.onDestroy()
    }

    override public fun onPause() {
        // Cleared before super.onPause, so nothing that runs during the pause posts resume events,
        // including removeLaunchScreen below.
        resumed = false
        AnalyticsLogger.flush()
        super.onPause()
        // Pausing also drops the launch screen. Readiness is then signalled, but its
        // publishResumeEvents call posts nothing because resumed is already false.
        removeLaunchScreen()
    }

    override public fun onPostResume() {
        super.onPostResume()
        // Runs after onResume has made its subscriptions; the task is handed to the library
        // helper's scheduler.
        LibraryHelper.scheduler().scheduleDirect(ResumeTask(27))
        AnalyticsLogger.flush()
    }

    override public fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            0 -> {
                // all() is true for an empty array, so an empty grantResults also takes the
                // granted branch.
                val accessStoragePermitted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                if (accessStoragePermitted) {
                    // Only a file-scheme URI in the launching intent is imported; a content URI or
                    // a missing data URI imports nothing here.
                    intent.data?.takeIf { it.scheme == ContentResolver.SCHEME_FILE }?.let {
                        importFiles(listOf(it))
                    }
                } else {
                    Toast.makeText(this, "권한 허용이 필요합니다.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override public fun onResume() {
        super.onResume()
        // Set after super.onResume and before publishResumeEvents at the end, which therefore
        // posts its events.
        resumed = true

        // Each stream below is subscribed again on every resume. The AutoDispose scope ends it at
        // the next onPause, so handlers do not pile up across resumes.
        RxBus.asObservable(ActionRunnable::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(MainEventHandlers.ACTION_RUNNABLE_HANDLER)

        RxBus.asObservable(EmptyMarkerSeven::class.java)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(MainEventHandlers.EMPTY_MARKER_HANDLER)

        RxBus.asObservable(CommonEvent::class.java)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(LibraryEventConsumer(this, 10))

        RxBus.asObservable(CountHolder::class.java, false)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(ViewModelEventConsumer(this, 14))

        // Opens the filter list: it is the start drawer.
        RxBus.asObservable(MainMarkerI::class.java, false)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe { drawerLayout.openDrawer(Gravity.START) }

        // Opens the shelves list: it is the end drawer.
        RxBus.asObservable(MainMarkerH2::class.java)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe { drawerLayout.openDrawer(Gravity.END) }

        RxBus.asObservable(MainScreenEvent::class.java)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(ViewModelActionConsumer(this, 14))

        RxBus.asObservable(MainMarkerB::class.java)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(MainActivityEventConsumer(this))

        RxBus.asObservable(MoveBooksRequest::class.java)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(MainActivityActions(this, 1))

        RxBus.asObservable(BaseMarker::class.java)
            .filter(MainEventHandlers.BASE_MARKER_FILTER)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(MainActivityActions(this, 0))

        // Resolves the held promise with true when any resumed fragment that implements
        // BackPressHandler says it can handle back. Otherwise it resolves false, including when no
        // fragment is resumed.
        RxBus.asObservable(PromiseHolder::class.java)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe { holder -> holder.promise.resolve(supportFragmentManager.fragments.any { it.isResumed && it is app.main.BackPressHandler && it.canBackPressHandle() }) }
        // RNScreenManager.goBack: the first resumed fragment that takes back presses handles one.
        RxBus.asObservable(com.jalvinor.books.viewer.main.GoBackEvent::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe { supportFragmentManager.fragments.any { it.isResumed && it is app.main.BackPressHandler && it.handleBackPressed() } }

        // The shelves list asks to be closed: it is the end drawer.
        RxBus.asObservable(CloseShelvesEvent::class.java)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe { drawerLayout.closeDrawer(Gravity.END) }
        // The filter list asks to be closed: it is the start drawer.
        RxBus.asObservable(FilterDismissEvent::class.java)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe { drawerLayout.closeDrawer(Gravity.START) }

        RxBus.asObservable(MainMarkerG::class.java)
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(ViewModelResultConsumer(this, 12))

        RxBus.asObservable(MainMarkerX::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(MainEventHandlers(this, 9))

        // Runs after resumed is true, so MainMarkerD and the sticky resumed event are posted on
        // every resume.
        publishResumeEvents()
        applyOrientation()
        ViewerUtilsKt.refreshSystemBars(this, null)
        // runCatching swallows any exception from deep-link tracking, so it cannot stop the rest
        // of resume.
        runCatching {
            AirbridgeReactNative.Companion.trackDeeplink(intent)
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Removes every entry the framework just wrote, so a later recreation finds none of this
        // activity's saved fragment or view state in the bundle.
        outState.clear()
    }

    public override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // drawerLayout is lateinit and assigned only here. closeDrawers, the drawer subscriptions
        // and setTheme's drawer work therefore need setContentView to have run first, which is why
        // setTheme checks isInitialized.
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
    }

    public override fun setTheme(resId: Int) {
        super.setTheme(resId)
        // currentTheme starts at 0, so the first setTheme with a real resource counts as a change.
        // Applying the same id again skips the drawer work.
        if (currentTheme != resId) {
            if (::drawerLayout.isInitialized) {
                drawerLayout.setScrimColor(
                    getColor(ViewUtils2.resolveAttribute(R.attr.colorDrawerScrim, this))
                )
                // Both drawer fragments are replaced with new instances, so they are created again
                // under the new theme. commitAllowingStateLoss lets this run even after state has
                // been saved.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_drawer_end, LibraryShelvesFragment(), null)
                    .replace(R.id.fragment_drawer_start, LibraryFilterFragment(), null)
                    .commitAllowingStateLoss()
            }
        }
        currentTheme = resId
    }

    fun removeLaunchScreen() {
        // Acts only while a launch screen is set. Nulling it afterwards makes later calls, such as
        // the one in every onPause, do nothing.
        launchScreenFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            // Releases every block waiting in runWhenReady, and the subject keeps true for later
            // callers.
            readyStateSubject.onNext(true)
            publishResumeEvents()
        }
        launchScreenFragment = null
    }

    fun importFiles(files: List<Uri>) {
        // Reading lazyComponent.value builds the component if nothing has yet. The import task
        // gets the repository's realm configuration, this activity and the URIs.
        ImportFilesUseCase((lazyComponent.value as LibraryRepository).realm.configuration, this, files).execute()
    }

    fun applyOrientation() {
        // Phones are held in portrait, either way up through the sensor; tablets leave orientation
        // to the system.
        requestedOrientation = if (!DeviceUtils.isTablet()) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
