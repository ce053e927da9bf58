package com.jalvinor.books.viewer

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.compose.animation.H_2
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import autodispose2.ScopeProvider
import autodispose2.autoDispose

import co.ab180.airbridge.reactnative.AirbridgeReactNative
import co.vellezo.offerwall.ListType
import co.vellezo.offerwall.Server
import co.vellezo.offerwall.lumberjack.AOLumberjack
import co.vellezo.offerwall.module.ridi.ui.view.RidiOfwErrorView
import co.vellezo.offerwall.module.ridi.ui.view.RidiOfwNetworkErrorView
import co.vellezo.offerwall.module.ridi.ui.web.RidiOfwSupportActivity
import co.vellezo.offerwall.module.ridi.ui.web.RidiOfwWebFragment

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
import com.jalvinor.books.viewer.common.AppEvent
import com.jalvinor.books.viewer.common.AppMessageListener
import com.jalvinor.books.viewer.common.LoginCheckSource
import com.jalvinor.books.viewer.common.OfferwallListener
import com.jalvinor.books.viewer.common.ViewerEvent
import com.jalvinor.books.viewer.common.activity.LoginActivity
import com.jalvinor.books.viewer.common.util.AppSetup
import com.jalvinor.books.viewer.common.util.NetworkMonitor
import com.jalvinor.books.viewer.common.util.TocItem
import com.jalvinor.books.viewer.reader.ReaderPlugins
import com.jalvinor.books.viewer.reader.ReaderUriUtils
import com.jalvinor.books.viewer.reader.tts.TtsInitializer

import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper
import expo.modules.updates.UpdatesController

import io.reactivex.rxjava3.core.Single
import io.realm.Realm

import java.lang.ref.WeakReference

import app.offerwall.OfferDetailFragment
import bootstrap.BootstrapRunnable
import bootstrap.BootstrapTasks
import callbacks.CallbackAdapter
import mainthread.MainThreadScheduler
import offerwall.renew.list.OfwListFragment
import offerwall.renew.list.TabbedOfwFragment
import ofwmodule.OfwModuleSpec
import progress.ProgressDialogs
import scheduling.AppSchedulers
import webview.WebViewInfo

class RidibooksApp : MultiDexApplication(), ReactApplication, TocItem {
    val reactNativeHostImpl = ReactNativeHostWrapper(
        this,
        object : ReactNativeHost(this) {
            override fun getUseDeveloperSupport(): Boolean = BuildConfig.DEBUG

            override fun getPackages(): List<ReactPackage> {
                val packages: MutableList<ReactPackage> = PackageList(this).packages
                return packages
            }

            override fun getJSMainModuleName(): String = ".expo/.virtual-metro-entry"
        },
    )

    override fun getReactHost(): ReactHost {
        return DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHostImpl, null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
    }

    override fun getReactNativeHost(): ReactNativeHost {
        return reactNativeHostImpl
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())

        SoLoader.init(this, OpenSourceMergedSoMapping)

        // Expo Updates: channel and runtime version have to be set before initialization
        val updatesConfiguration = mapOf(
            "requestHeaders" to mapOf("expo-channel-name" to "android"),
            "runtimeVersion" to "25.11.1_2025001440",
        )
        // The override has to come before initialize(), which reads the channel header and runtime
        // version; setting them afterwards would leave the update check on the build's defaults.
        UpdatesController.overrideConfiguration(this, updatesConfiguration)
        UpdatesController.initialize(this)

        FirebaseCrashlytics.getInstance().apply {
            setCustomKey("system_version", systemVersion)
            setCustomKey("display_metrics", resources.displayMetrics.toString())
            setCustomKey("resources_configuration", resources.configuration.toString())
            setCustomKey("max_memory", Runtime.getRuntime().maxMemory())
            // The WebView version is only recorded when positive; a zero or negative value means
            // it could not be read, and leaving the key out avoids a misleading value in crash
            // reports.
            if (WebViewInfo.versionCode.value > 0L) {
                setCustomKey(
                    "system_web_view_version_code",
                    WebViewInfo.versionCode.value,
                )
            }
        }

        registerActivityLifecycleCallbacks(ActivityLifecycleHandler())

        FirebaseAnalytics.getInstance(/* context = */ this).setAnalyticsCollectionEnabled(true)

        // 브레이즈
        val brazeInAppMessageManager = BrazeInAppMessageManager.getInstance()
        brazeInAppMessageManager.setCustomInAppMessageManagerListener(AppMessageListener())
        brazeInAppMessageManager.setCustomHtmlInAppMessageActionListener(CallbackAdapter(brazeInAppMessageManager, 23))

        AirbridgeReactNative.initializeSDK(this, getString(2132017187), getString(2132017186))

        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())

        // Offerwall SDK setup
        val appContext = applicationContext
        val vellezoAppKey = appContext.getString(2132017265)
        val vellezoServerName = appContext.getString(2132017266)
        // The SDK setup runs while holding the lock on that SDK class object, so a concurrent
        // setup from another thread cannot interleave with it; an exception is swallowed so the
        // app keeps starting without the offerwall.
        synchronized(co.vellezo.offerwall.c_2::class.java) {
            try {
                co.vellezo.offerwall.i.a.f(appContext, vellezoAppKey)
            } catch (e: Exception) {
                // a failed SDK initialization does not stop the app start
                e.message
            }
        }
        val module = OfwModuleSpec()
        module.iconResId = 2131231122
        val config = co.vellezo.offerwall.d_2()
        config.a = true
        config.d = 2131558918
        config.c = ListType.FeedWithCta
        config.f = true
        config.i = false
        config.h = false
        co.vellezo.offerwall.i.k = config
        module.title = "포인트 무료충전소"
        module.listFragmentClass = OfwListFragment::class.java
        module.tabbedFragmentClass = TabbedOfwFragment::class.java
        module.detailFragmentClass = OfferDetailFragment::class.java
        module.errorViewClass = RidiOfwErrorView::class.java
        module.networkErrorViewClass = RidiOfwNetworkErrorView::class.java
        module.webFragmentClass = RidiOfwWebFragment::class.java
        module.supportActivityClass = RidiOfwSupportActivity::class.java
        module.name = "ridi-ofw-module"
        module.version = "0.13.0"
        // The module, listener and detail fragment are only assigned when i.d() returns non-null,
        // so these assignments are skipped if the SDK setup above did not succeed.
        if (co.vellezo.offerwall.i.d() != null) {
            co.vellezo.offerwall.i.l = module
            co.vellezo.offerwall.i.q = OfferDetailFragment::class.java
        }
        // valueOf throws IllegalArgumentException if the string resource does not exactly match a
        // Server constant name, which would abort onCreate.
        val server = Server.valueOf(vellezoServerName)
        // Work is only done when the server changes: the cache is cleared, the endpoint set is
        // chosen (Test, Development, Staging, otherwise the last set), and both API clients and
        // the log endpoint are rebuilt for it.
        if (co.vellezo.offerwall.i.y != server) {
            co.vellezo.offerwall.i.y = server
            server.name
            co.vellezo.offerwall.i.h.clearAll()
            co.vellezo.offerwall.i.z = when (co.vellezo.offerwall.i.y) {
                Server.Test -> co.vellezo.offerwall.l_2.b
                Server.Development -> co.vellezo.offerwall.l_2.c
                Server.Staging -> co.vellezo.offerwall.l_2.d
                else -> co.vellezo.offerwall.l_2.e
            }
            // recreate the API clients for the endpoints of the selected server
            co.vellezo.offerwall.api.a_2.e = co.vellezo.offerwall.networks.c_2.b(
                co.vellezo.offerwall.api.c_2::class.java,
                co.vellezo.offerwall.i.z.a,
            ) as co.vellezo.offerwall.api.c_2
            co.vellezo.offerwall.api.b_2.d = co.vellezo.offerwall.networks.c_2.b(
                co.vellezo.offerwall.api.c_2::class.java,
                co.vellezo.offerwall.i.z.b,
            ) as co.vellezo.offerwall.api.c_2
            AOLumberjack.getInstance()?.setEndPoint(co.vellezo.offerwall.i.z.f)
        }
        val offerwallListener = AppMessageListener()
        if (co.vellezo.offerwall.i.d() != null) {
            co.vellezo.offerwall.i.d = offerwallListener
        }
        val offerwallEventListener = OfferwallListener()
        if (co.vellezo.offerwall.i.d() != null) {
            co.vellezo.offerwall.i.f = offerwallEventListener
        }

        AppSetup.run()

        val errorHandler = ViewerUtils.errorHandler
        // Plugins may be configured only once; the lockdown flag makes a second onCreate in the
        // same process fail fast instead of silently replacing the error handler.
        if (ReaderPlugins.lockdown) {
            throw IllegalStateException("Plugins can't be changed anymore")
        }
        ReaderPlugins.errorHandler = errorHandler
        // Setting lockdown after the handler keeps the check above meaningful: once true, no later
        // code in this path can assign plugins again.
        ReaderPlugins.lockdown = true

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notifications with ids 1 and 2 left over from an earlier process are cleared at every
        // start.
        notificationManager.cancel(1)
        notificationManager.cancel(2)

        // A weak reference keeps the monitor from holding the application alive through a static
        // field.
        NetworkMonitor.callback = WeakReference(this)
        NetworkMonitor.connectivityManager()
            ?.registerDefaultNetworkCallback(NetworkMonitor.defaultNetworkCallback.value)

        Realm.init(this)

        BootstrapTasks.run()

        // Part of the bootstrap runs on the background scheduler so it does not delay the first
        // frame on the main thread.
        AppSchedulers.background().scheduleDirect(BootstrapRunnable(1))

        TtsInitializer.initialize()

        // Both subscriptions use an unbound scope, so they live as long as the process; nothing
        // disposes them.
        com.jalvinor.books.rxbus.c_2.b(Int.MIN_VALUE, 2, AppEvent::class.java)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe(CallbackAdapter(this, 20))

        com.jalvinor.books.rxbus.c_2.b(0, 6, ViewerEvent::class.java)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe(ViewerUtils.busEventConsumer)

        // Dispatched last so Expo modules see an application that is already fully set up.
        ApplicationLifecycleDispatcher.onApplicationCreate(this)
    } // onCreate

    fun startLoginActivity(
        context: Context = this,
        loginCallback: Array<String>? = null,
    ) {
        val intent = Intent(context, LoginActivity::class.java).apply {
            putExtra("book_ids_to_download", loginCallback)
            // Starting an activity from the application context needs NEW_TASK; an activity
            // context keeps the login screen in its own task.
            if (context == this@RidibooksApp) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        context.startActivity(intent)
    }

    companion object {
        var instance: RidibooksApp? = null
        var isFlagF = false
        var isFlagG = false

        const val baseUrl = "https://books.example"

        // 실행환경 값들
        const val apiHost = "viewer-api.books.example"

        val userAgent = "BOOKAPP/" + ViewerUtils.versionName() + " (2025001440)"

        val service_a: Lazy<Any> = lazy(LazyInitializers(2))

        val service_b: Lazy<Any> = lazy(LazyInitializers(3))

        val service_c: Lazy<Any> = lazy(LazyInitializers(4))

        val service_d: Lazy<Any> = lazy(LazyInitializers(5))

        val service_e: Lazy<Any> = lazy(LazyInitializers(6))

        /**
         * maxMemory returns Long.MAX_VALUE when there is no limit; toInt then keeps only the low
         * 32 bits, giving -1.
         */
        val maxMemory = Runtime.getRuntime()
            .maxMemory()
            .toInt()

        /**
         * Computed once when the companion is first loaded and reused for the Crashlytics key in
         * onCreate.
         */
        val systemVersion = H_2.D(
            Build.VERSION.RELEASE,
            Build.VERSION.CODENAME,
            Build.VERSION.INCREMENTAL,
        )

        fun openInBrowser(context: Context, link: Uri, referrer: String) {
            val browserLink = Intent(Intent.ACTION_VIEW).setData(link)
            // Fallback order: the link itself, then the site home with the campaign tag, then a
            // toast. A SecurityException from the default handler instead offers a chooser, and a
            // toast if that fails too.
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

        val service_f: Lazy<Any> = lazy(LazyInitializers(7))

        var primaryReference = WeakReference<Any?>(null)

        var secondaryReference = WeakReference<Any?>(null)
    }

    fun openUrl(context: Context, url: String, utmCampaign: String) {
        val host = Uri.parse(url).host
        // only the own domain and its subdomains go through the login check
        if (host != "books.example" && (host == null || !host.endsWith(".books.example"))) {
            openInBrowser(context, ReaderUriUtils.appendUtmCampaign(url, utmCampaign), utmCampaign)

            return
        }

        // If the progress dialog cannot be shown, for instance with a non-activity context, the
        // null dialog is passed on and the login check still runs.
        val loadingDialog = runCatching {
            ProgressDialogs.show(context, "로그인 확인 중입니다...", 48)
        }.getOrNull()

        val uri = ReaderUriUtils.appendUtmCampaign(url, utmCampaign)
        val uriString = uri.toString()
        // Results are delivered on the main thread because both callbacks touch the dialog and
        // start activities.
        Single.create(LoginCheckSource(uriString, 2))
            .observeOn(MainThreadScheduler.get())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe(
                com.google.common.reflect.x(loadingDialog, url, utmCampaign, context, this),
                com.google.firebase.messaging.y(loadingDialog, url, utmCampaign, context, this),
            )
    }
}
