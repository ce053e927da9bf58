/*
 * Builds the process-wide application object for the book viewer. Its onCreate starts services in
 * a fixed order: crash and analytics reporting, the Expo and React Native host, in-app messaging,
 * attribution, the offerwall SDK, the RxJava error handler, network watching, Realm, the library,
 * TTS and two app-wide bus subscriptions. The companion object holds the shared state that other
 * code reads statically: the instance set at the top of onCreate, foreground flags, weak
 * references to current screens, lazily built values and many aliases that forward to ViewerUtils.
 * Links go through openUrl, which checks login for in-domain links and hands every link to
 * openInBrowser and its fallbacks.
 */
package com.jalvinor.books.viewer

import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration as WorkConfiguration

import autodispose2.ScopeProvider
import autodispose2.autoDispose

import co.ab180.airbridge.reactnative.AirbridgeReactNative
import co.vellezo.offerwall.ListType
import co.vellezo.offerwall.Server
import co.vellezo.offerwall.lumberjack.AOLumberjack
import co.vellezo.offerwall.OfferwallConfig
import co.vellezo.offerwall.UrlInfos
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.OfferwallService
import co.vellezo.offerwall.ui.DefaultErrorView
import co.vellezo.offerwall.ui.DefaultNetworkErrorView
import co.vellezo.offerwall.ui.activity.OfwSupportActivity
import co.vellezo.offerwall.ui.web.VellezoOfwWebFragment

import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.AppMessageListener
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.EncryptedKeysetManager
import com.jalvinor.books.viewer.common.OfferwallListener
import com.jalvinor.books.viewer.common.EnabledFlag
import com.jalvinor.books.viewer.common.IntentHolder
import com.jalvinor.books.viewer.common.OtpLoginEmitter
import com.jalvinor.books.viewer.common.activity.LoginActivity
import com.jalvinor.books.viewer.common.util.AppSetup
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.common.util.TocItem
import com.jalvinor.books.viewer.reader.ReaderUriUtils
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.tts.TtsInitializer

import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper
import expo.modules.updates.UpdatesController

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.realm.Realm

import java.io.File
import java.lang.ref.WeakReference

import app.offerwall.OfferDetailFragment
import app.library.LibraryHelper
import app.library.RecentBookObserverHolder
import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener
import com.jalvinor.books.viewer.common.DeepLinkData
import com.jalvinor.books.viewer.common.InAppMessageGate
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.main.activity.MainActivity
import offerwall.renew.list.OfwListFragment
import offerwall.renew.list.TabbedOfwFragment
import ofwmodule.OfwModuleSpec
import progress.ProgressDialogs
import scheduling.AppSchedulers
import webview.WebViewInfo

/**
 * Acts as the Android Application, the React Native application host and WorkManager's
 * configuration provider at once.
 */
class RidibooksApp : MultiDexApplication(), ReactApplication, TocItem, WorkConfiguration.Provider {
    /** WorkManager's settings for its start on first use: its defaults, as its start-up provider gives. */
    override val workManagerConfiguration: WorkConfiguration
        get() = WorkConfiguration.Builder().build()

    /**
     * Wraps a plain ReactNativeHost in Expo's host wrapper; this one object is what
     * getReactNativeHost returns and what getReactHost is built from.
     */
    val reactNativeHostImpl = ReactNativeHostWrapper(
        this,
        object : ReactNativeHost(this) {
            // Developer support, such as the dev menu and loading the bundle from a dev server, is
            // on only in debug builds.
            override fun getUseDeveloperSupport(): Boolean = BuildConfig.DEBUG

            override fun getPackages(): List<ReactPackage> {
                // The package list comes from MainReactNativeHost built over this application.
                val packages: MutableList<ReactPackage> = MainReactNativeHost(this@RidibooksApp).packages
                return packages
            }

            // Name of the JS entry module that the bundler serves, here Expo's virtual entry.
            override fun getJSMainModuleName(): String = ".expo/.virtual-metro-entry"
        },
    )

    override fun getReactHost(): ReactHost {
        // Hands the wrapped host to DefaultReactHost, which builds the new-architecture ReactHost
        // from it.
        return DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHostImpl, null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwards the change to Expo's lifecycle dispatcher after the platform has handled it.
        ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
    }

    override fun getReactNativeHost(): ReactNativeHost {
        return reactNativeHostImpl
    }

    override fun onCreate() {
        super.onCreate()
        // Set before every other step; reading the lateinit instance before this assignment throws
        // UninitializedPropertyAccessException.
        instance = this

        // Watches the whole process moving between foreground and background, not single
        // activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())

        // Native libraries must be loadable before React Native or Expo code runs, so SoLoader
        // starts ahead of the update controller.
        SoLoader.init(this, OpenSourceMergedSoMapping)

        // Expo Updates: channel and runtime version have to be set before initialization
        val updatesConfiguration = mapOf(
            "requestHeaders" to mapOf("expo-channel-name" to "android"),
            "runtimeVersion" to "25.11.1_2025001440",
        )
        UpdatesController.overrideConfiguration(this, updatesConfiguration)
        UpdatesController.initialize(this)

        // Custom keys attached to every later crash report: OS version string, screen metrics,
        // configuration and heap limit.
        FirebaseCrashlytics.getInstance().apply {
            setCustomKey("system_version", systemVersion)
            setCustomKey("display_metrics", resources.displayMetrics.toString())
            setCustomKey("resources_configuration", resources.configuration.toString())
            setCustomKey("max_memory", Runtime.getRuntime().maxMemory())
            // The WebView key is written only when the lookup gave a positive code; zero is left
            // out rather than recorded.
            if (WebViewInfo.versionCode.value > 0L) {
                setCustomKey(
                    "system_web_view_version_code",
                    WebViewInfo.versionCode.value,
                )
            }
        }

        registerActivityLifecycleCallbacks(ActivityLifecycleLogger())

        // Collection is switched on explicitly at every start, which overrides any off state
        // Firebase kept from before.
        FirebaseAnalytics.getInstance(/* context = */ this).setAnalyticsCollectionEnabled(true)

        // 브레이즈
        val brazeInAppMessageManager = BrazeInAppMessageManager.getInstance()
        brazeInAppMessageManager.setCustomInAppMessageManagerListener(AppMessageListener())
        brazeInAppMessageManager.setCustomHtmlInAppMessageActionListener(object : IHtmlInAppMessageActionListener {
            // Close, custom-event and news-feed actions are not handled here; returning false
            // leaves them to Braze's default handling.
            override fun onCloseClicked(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle) {}

            override fun onCustomEventFired(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle): Boolean = false

            override fun onNewsfeedClicked(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle): Boolean = false

            override fun onOtherUrlAction(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle): Boolean {
                // Only sign-up, sign-in and try-purchase links are taken over: the deep link is
                // parked in InAppMessageGate and the message is hidden.
                val uri = Uri.parse(url)
                // Example: a link that matches none of the three checks returns false at once and
                // Braze opens it as usual, while a sign-in link falls through.
                if (!ViewerUrls.isSignUpUri(uri) && !ViewerUrls.isSignInUri(uri) && !ViewerUrls.isTryPurchaseUri(uri)) {
                    return false
                }
                // The gate holds one link only, so a second message overwrites an earlier link
                // that has not been consumed yet.
                InAppMessageGate.gate = DeepLinkData(uri, queryBundle)
                brazeInAppMessageManager.hideCurrentlyDisplayingInAppMessage(false)
                // Returning true tells Braze the URL is handled, so it does not also open it.
                return true
            }
        })

        AirbridgeReactNative.initializeSDK(this, getString(2132017187), getString(2132017186))

        registerActivityLifecycleCallbacks(ActivityTracker())

        // Offerwall SDK setup
        val appContext = applicationContext
        val vellezoAppKey = appContext.getString(2132017265)
        val vellezoServerName = appContext.getString(2132017266)
        // Locked on the SDK's class object so initialization cannot interleave with other code
        // holding the same lock; each later step guarded by getInstance() != null is skipped when
        // no instance exists.
        synchronized(VellezoInternal::class.java) {
            try {
                VellezoInternal.initialize(appContext, vellezoAppKey)
            } catch (e: Exception) {
                // a failed SDK initialization does not stop the app start
                e.message
            }
        }
        // Describes the offerwall screens: the fragment, view and activity classes the SDK is
        // given for lists, tabs, details, errors, web pages and support.
        val module = OfwModuleSpec()
        module.iconResId = 2131231122
        val config = OfferwallConfig()
        config.lightSystemBars = true
        config.titleBarLayoutId = 2131558918
        config.listType = ListType.FeedWithCta
        config.isCallToActionEnabled = true
        config.brandListEnabled = false
        config.popupEnabled = false
        VellezoInternal.webViewParams = config
        module.title = "포인트 무료충전소"
        module.listFragmentClass = OfwListFragment::class.java
        module.tabbedFragmentClass = TabbedOfwFragment::class.java
        module.detailFragmentClass = OfferDetailFragment::class.java
        module.errorViewClass = DefaultErrorView::class.java
        module.networkErrorViewClass = DefaultNetworkErrorView::class.java
        module.webFragmentClass = VellezoOfwWebFragment::class.java
        module.supportActivityClass = OfwSupportActivity::class.java
        module.name = "ridi-ofw-module"
        module.version = "0.13.0"
        // Wired in only when an SDK instance exists; the module above is built either way.
        if (VellezoInternal.getInstance() != null) {
            VellezoInternal.cacheHelper = module
            VellezoInternal.renewAdDetailClass = OfferDetailFragment::class.java
        }
        // valueOf throws IllegalArgumentException when the configured name matches no Server
        // constant, which aborts onCreate here.
        val server = Server.valueOf(vellezoServerName)
        // Acts only when the server differs, so the cached ads survive a start with the same
        // server. Example: current Production, configured Staging: the repository is cleared, the
        // STAGING URLs are chosen, both API services are rebuilt and the log endpoint moves.
        if (VellezoInternal.serverEnvironment != server) {
            VellezoInternal.serverEnvironment = server
            server.name
            VellezoInternal.adRepository.clearAll()
            // Any server other than Test, Development and Staging maps to the production URLs.
            VellezoInternal.urlInfo = when (VellezoInternal.serverEnvironment) {
                Server.Test -> UrlInfos.TEST
                Server.Development -> UrlInfos.DEVELOPMENT
                Server.Staging -> UrlInfos.STAGING
                else -> UrlInfos.PRODUCTION
            }
            // recreate the API clients for the endpoints of the selected server
            co.vellezo.offerwall.api.ApiClient.service = co.vellezo.offerwall.networks.ApiClient.create(
                OfferwallService::class.java,
                VellezoInternal.urlInfo.logicUrl,
            ) as OfferwallService
            // The list API gets its own client on the separate list URL of the same set.
            co.vellezo.offerwall.api.ListApi.service = co.vellezo.offerwall.networks.ApiClient.create(
                OfferwallService::class.java,
                VellezoInternal.urlInfo.logicListUrl,
            ) as OfferwallService
            // Skipped when the logger has no instance.
            AOLumberjack.getInstance()?.setEndPoint(VellezoInternal.urlInfo.endPoint)
        }
        // A new AppMessageListener, separate from the one given to Braze above, serves as the
        // offerwall viewer helper.
        val offerwallListener = AppMessageListener()
        if (VellezoInternal.getInstance() != null) {
            VellezoInternal.viewerHelper = offerwallListener
        }
        val offerwallEventListener = OfferwallListener()
        if (VellezoInternal.getInstance() != null) {
            VellezoInternal.viewerUtils = offerwallEventListener
        }

        AppSetup.run()

        val errorHandler = ViewerUtils.errorHandler
        RxJavaPlugins.setErrorHandler(errorHandler)
        // After lockdown every RxJavaPlugins setter throws IllegalStateException, so the handler
        // set above stays for the whole process and has to be set first.
        RxJavaPlugins.lockdown()

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notifications with ids 1 and 2 posted by this app are cleared on each process start.
        notificationManager.cancel(1)
        notificationManager.cancel(2)

        NetworkUtils.cachedManager = WeakReference(this)
        // Nothing here unregisters the callback, so it follows the default network for the rest of
        // the process.
        NetworkUtils.getConnectivityManager()
            ?.registerDefaultNetworkCallback(NetworkUtils.networkLazy.value as ConnectivityManager.NetworkCallback)

        // Realm.init must run before any Realm instance is opened anywhere in the process.
        Realm.init(this)

        // The library opens on its own thread, off the first frame's way, and the recent-book
        // observer (the widget and the library's recent-book bar read it) starts watching it.
        LibraryHelper.getScheduler().scheduleDirect {
            // Runs on the library scheduler, and the observer is handed that same scheduler before
            // attach.
            val library = LibraryHelper.getLibrary()
            RecentBookObserverHolder.requireRecentBookObserver().apply {
                scheduler = LibraryHelper.getScheduler()
                attach(library)
            }
        }

        TtsInitializer.initialize()

        // The UNBOUND scope means the subscription is never disposed and lives as long as the
        // process.
        RxBus.observe(Int.MIN_VALUE, 2, IntentHolder::class.java)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { holder ->
                // An intent nobody handled brings the main screen up with it, on the main thread;
                // CLEAR_TOP with SINGLE_TOP hands it to a main screen that is already open.
                if (!holder.handled) {
                    Handler(Looper.getMainLooper()).post {
                        // makeMainActivity adds MAIN and LAUNCHER. NEW_TASK is required because
                        // the application context starts the activity. setAction then replaces
                        // MAIN with the unhandled intent's action, and putExtras copies its
                        // extras.
                        val intent = Intent.makeMainActivity(ComponentName(this, MainActivity::class.java))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .setAction(holder.intent.action)
                            .putExtras(holder.intent)
                        startActivity(intent)
                    }
                }
            }

        // Also never disposed; each EnabledFlag event goes to the consumer from ViewerUtils.
        RxBus.observe(0, 6, EnabledFlag::class.java)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe(ViewerUtils.busEventConsumer)

        // Expo modules get their application-create callback last, after every service above has
        // started.
        ApplicationLifecycleDispatcher.onApplicationCreate(this)
    } // onCreate

    /**
     * Default arguments let callers pass nothing: the application serves as context, and no book
     * ids are sent.
     */
    fun startLoginActivity(
        context: Context = this,
        loginCallback: Array<String>? = null,
    ) {
        val intent = Intent(context, LoginActivity::class.java).apply {
            // A null array is still stored under the key, so the login screen sees the extra with
            // a null value.
            putExtra("book_ids_to_download", loginCallback)
            // Only the application context needs NEW_TASK, since the platform rejects an activity
            // start from a non-activity context without it; an activity context keeps the login
            // screen in its task.
            if (context == this@RidibooksApp) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        context.startActivity(intent)
    }

    companion object {
        /**
         * Renamed for the JVM so the getter does not clash with the static getInstance() below;
         * userAgentValue, contextValue and deviceIdValue avoid the same clash.
         */
        @get:JvmName("instanceValue")
        lateinit var instance: RidibooksApp
        var isFlagF = false
        var isFlagG = false

        const val baseUrl = "https://books.example"

        // 실행환경 값들
        const val apiHost = "viewer-api.books.example"

        @get:JvmName("userAgentValue")
        val userAgent = "BOOKAPP/" + ViewerUtils.versionName() + " (2025001440)"

        /**
         * Each lazy below is computed on first read and then cached, synchronized by lazy's
         * default mode.
         */
        val userAgentLazy: Lazy<Any?> = lazy(DeviceInfoSupplier(2))

        val keysetManagerLazy: Lazy<Any?> = lazy(DeviceInfoSupplier(3))

        val resourcesLazy: Lazy<Any?> = lazy(DeviceInfoSupplier(4))

        val appValueLazy: Lazy<String> = lazy(DeviceInfoSupplier(5)) as Lazy<String>

        val defaultBookDirLazy: Lazy<File> = lazy(DeviceInfoSupplier(6)) as Lazy<File>

        /**
         * Heap limit in bytes from Runtime.maxMemory, read once when the companion loads.
         */
        val maxMemory = Runtime.getRuntime()
            .maxMemory()
            .toInt()

        /**
         * The three parts are joined with no separator; release 13, codename REL and incremental
         * A1 give 13RELA1.
         */
        val systemVersion = Build.VERSION.RELEASE + Build.VERSION.CODENAME + Build.VERSION.INCREMENTAL

        /**
         * Tries the link itself, then the home page tagged with the referrer as campaign, then
         * shows a toast. A SecurityException on the first try instead offers a chooser, with a
         * toast if that fails too. The home-page fallback drops the original link.
         */
        fun openInBrowser(context: Context, link: Uri, referrer: String) {
            val browserLink = Intent(Intent.ACTION_VIEW).setData(link)
            try {
                context.startActivity(browserLink)
            } catch (e: ActivityNotFoundException) {
                try {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW).setData(
                            ReaderUriUtils.appendUtmCampaign(
                                baseUrl,
                                referrer,
                            ),
                        ),
                    )
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "브라우저를 찾을 수 없습니다.", Toast.LENGTH_SHORT)
                        .show()
                }
            } catch (e: SecurityException) {
                // runCatching catches anything thrown by starting the chooser, not only security
                // errors.
                runCatching {
                    context.startActivity(
                        Intent.createChooser(
                            browserLink,
                            "기본 브라우저로 열지 못했습니다. 브라우저를 선택해주세요.",
                        ),
                    )
                }.onFailure {
                    Toast.makeText(context, "선택된 브라우저로 열지 못했습니다.", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

        val preferencesLazy: Lazy<SharedPreferences> = lazy(DeviceInfoSupplier(7)) as Lazy<SharedPreferences>

        /**
         * Weak references let a closed screen be collected while these statics still point at it;
         * both start out empty.
         */
        var activityReference = WeakReference<BaseReaderActivity?>(null)

        var fragmentReference = WeakReference<Activity?>(null)

        @JvmField
        val TAG: String = RidibooksApp::class.java.simpleName

        const val BASE_URL = baseUrl
        const val homeUrl = baseUrl

        @JvmField
        var keyString: String? = null

        var isAppInForeground = false
        var isAppResumed = false
        val isInForeground: Boolean get() = isAppInForeground

        /**
         * Reads fragmentReference, not activityReference; null when nothing is held or the
         * activity was collected.
         */
        val currentActivity: Activity? get() = fragmentReference.get()
        val currentActivityRef: WeakReference<Activity?> get() = fragmentReference

        /**
         * Unchecked casts: reading these throws ClassCastException if the lazy holds another type.
         */
        val keysetManager: EncryptedKeysetManager get() = keysetManagerLazy.value as EncryptedKeysetManager
        val appResources: Resources get() = resourcesLazy.value as Resources
        val serviceResources: Resources get() = appResources

        /**
         * These accessors forward to ViewerUtils.getInstance(), not to the instance field above.
         */
        @JvmStatic fun getInstance(): RidibooksApp = ViewerUtils.getInstance()
        @JvmStatic fun getApp(): RidibooksApp = getInstance()
        @JvmStatic fun get(): RidibooksApp = getInstance()
        @JvmStatic fun getApplication(): RidibooksApp = getInstance()
        @JvmStatic fun getContext(): Context = getInstance()
        @JvmStatic fun getAppContext(): Context = getInstance()
        @get:JvmName("contextValue")
        val context: Context get() = getInstance()
        /**
         * A new weak reference is created on every read.
         */
        val applicationContextHolder: WeakReference<Context> get() = WeakReference(getInstance())

        @JvmStatic fun getAppValue(): String = ViewerUtils.getAppValue()
        @JvmStatic fun getDeviceId(): String = ViewerUtils.getAppValue()
        @get:JvmName("deviceIdValue")
        val deviceId: String get() = ViewerUtils.getAppValue()
        @JvmStatic fun getUserId(): String? = AuthManager.getSubject()
        @JvmStatic fun getUserAgent(): String = userAgentLazy.value as String
        @JvmStatic fun getPreferences(): SharedPreferences = ViewerUtils.getPreferences()

        @JvmStatic fun isTablet(context: Context): Boolean = ViewerUtils.isTabletScreen(context)
        @JvmStatic fun isTabletScreen(context: Context): Boolean = ViewerUtils.isTabletScreen(context)
        @JvmStatic fun isLargeScreen(context: Context): Boolean = ViewerUtils.isLargeScreen(context)
        @JvmStatic fun isLargeScreenDevice(context: Context): Boolean = ViewerUtils.isLargeScreen(context)

        @JvmStatic fun getExternalSdCardPath(): String? = ViewerUtils.getExternalSdCardPath()
        val sdCardPath: String? get() = getExternalSdCardPath()
        @JvmStatic fun getExternalSdCardPaths(atLeastMountPath: Boolean): ArrayList<String> = ViewerUtils.getExternalSdCardPaths(atLeastMountPath)
        @JvmStatic fun getDefaultBookDir(): File = ViewerUtils.getDefaultBookDir()
        @JvmStatic fun getBookFolder(bookId: String): File = ViewerUtils.getBookFile(bookId)
        /**
         * Parent of filesDir, so a files directory at .../app/files gives .../app; !! throws if
         * filesDir has no parent.
         */
        fun getDataDir(): File = getInstance().filesDir.parentFile!!
        @JvmStatic fun getExternalDataDir(): File = ViewerUtils.getExternalStorageDir()

        /** The free space of the storage that holds a file. */
        @JvmStatic fun getStorage(): Storage = Storage

        object Storage {
            /**
             * Measures the parent directory, or the file itself when it has none: /books/a.epub is
             * measured at /books, and a bare a.epub is measured as is.
             */
            fun getUsableSpace(file: File): Long = (file.parentFile ?: file).usableSpace
        }

        @JvmStatic fun makeLaunchIntent(): Intent = ViewerUtils.makeLaunchIntent()
        @JvmStatic fun mainIntent(): Intent = ViewerUtils.makeLaunchIntent()

        @JvmStatic fun createChannel(importance: Int, channelId: String, channelName: String) = ViewerUtils.createChannel(importance, channelId, channelName)
        @JvmStatic fun createNotificationChannel(importance: Int, id: String, name: String) = createChannel(importance, id, name)

        /**
         * [startLoginActivity] with the flags of omitted arguments: bit 1 leaves out the context
         * (the application is used), bit 2 the books to download afterwards.
         */
        @JvmStatic
        fun startLoginActivity(app: RidibooksApp, context: Context?, loginCallback: Array<String>?, omitted: Int) =
            app.startLoginActivity(
                if (omitted and 1 != 0) app else context!!,
                if (omitted and 2 != 0) null else loginCallback,
            )

        /**
         * Same as startLoginActivity with flags: omitted 3 starts from the application with no
         * book ids. Omitted 2 uses the given context and drops the ids. Omitted 0 uses both and
         * throws NullPointerException for a null context.
         */
        @JvmStatic
        fun launch(app: RidibooksApp, context: Context?, loginCallback: Array<String>?, omitted: Int) =
            startLoginActivity(app, context, loginCallback, omitted)

        /**
         * Identical to launch; both only forward.
         */
        @JvmStatic
        fun dispatch(app: RidibooksApp, context: Context?, loginCallback: Array<String>?, omitted: Int) =
            startLoginActivity(app, context, loginCallback, omitted)
    }

    /**
     * Both pass only a context, so no book ids reach the login screen.
     */
    fun login(context: Context) = startLoginActivity(context)

    fun startLogin(context: Context) = startLoginActivity(context)

    /**
     * openBrowser, openWebPage and handleUrl all forward unchanged to openUrl and so get the same
     * login check.
     */
    fun openBrowser(context: Context, url: String, utmCampaign: String) = openUrl(context, url, utmCampaign)

    fun openWebPage(context: Context, url: String, utmCampaign: String) = openUrl(context, url, utmCampaign)

    fun handleUrl(context: Context, url: String, utmCampaign: String) = openUrl(context, url, utmCampaign)

    fun openUrl(context: Context, url: String, utmCampaign: String = "") {
        val host = Uri.parse(url).host
        // only the own domain and its subdomains go through the login check
        if (host != "books.example" && (host == null || !host.endsWith(".books.example"))) {
            // The campaign is appended here and passed again as referrer, which openInBrowser uses
            // only for its home-page fallback.
            openInBrowser(context, ReaderUriUtils.appendUtmCampaign(url, utmCampaign), utmCampaign)

            return
        }

        // A failure to show the dialog is ignored; the ?. calls below then do nothing.
        val loadingDialog = runCatching {
            ProgressDialogs.show(context, "로그인 확인 중입니다...", 48)
        }.getOrNull()

        val uri = ReaderUriUtils.appendUtmCampaign(url, utmCampaign)
        val uriString = uri.toString()
        // The emitter gets the full tagged URL. On success the link it yields is opened; on any
        // error the tagged URL itself is opened, so the page opens either way. Results arrive on
        // the main thread, where the dialog is dismissed, and the UNBOUND scope keeps the request
        // alive after the calling screen closes.
        Single.create(OtpLoginEmitter(uriString, 2))
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe(
                { signedIn ->
                    loadingDialog?.dismiss()
                    openInBrowser(context, Uri.parse(signedIn.toString()), utmCampaign)
                },
                {
                    loadingDialog?.dismiss()
                    openInBrowser(context, uri, utmCampaign)
                },
            )
    }
}
