/*
 * A React Native module named RNScreenManager that gives the JavaScript side screen geometry,
 * orientation, navigation and account or charge flows. Geometry comes from measuring the current
 * activity's content view, with a snapshot built at construction used whenever that fails. After
 * initialize, events posted on RxBus are forwarded to JavaScript, and a decor-view layout listener
 * feeds LayoutChangedEvent back through the same bus. Calls from JavaScript either post RxBus
 * events for other components, or start activities and resolve their promise from the result. The
 * charge flows send a signed-out user to login first and run again after a successful login.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import autodispose2.ScopeProvider
import autodispose2.autoDispose
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.bridge.util.StatusBarStyle
import com.jalvinor.books.viewer.bridge.util.WindowViews
import com.jalvinor.books.viewer.common.ActivityTransitions
import com.jalvinor.books.viewer.common.FreeChargingStation
import com.jalvinor.books.viewer.common.LoginStateChangedEvent
import com.jalvinor.books.viewer.common.UserSession
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.common.activity.AutoChargeType
import com.jalvinor.books.viewer.common.activity.IapActivity
import com.jalvinor.books.viewer.common.activity.InAppAutoChargeActivity
import com.jalvinor.books.viewer.common.activity.LoginActivity
import com.jalvinor.books.viewer.common.activity.ZoomImageActivity
import com.jalvinor.books.viewer.common.activity.account.ChangeAccountInfoActivity
import com.jalvinor.books.viewer.common.activity.account.ConfirmPasswordActivity
import com.jalvinor.books.viewer.common.util.BackPressDetector
import com.jalvinor.books.viewer.common.util.ScreenInfo2
import com.jalvinor.books.viewer.common.util.ViewBounds
import com.jalvinor.books.viewer.common.util.ViewMetrics
import com.jalvinor.books.viewer.main.ActivityResumedEvent
import com.jalvinor.books.viewer.main.AppForegroundEvent
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.BackPressedEvent
import com.jalvinor.books.viewer.main.ConfigurationChangedEvent
import com.jalvinor.books.viewer.main.CountHolder
import com.jalvinor.books.viewer.main.DeepLinkEvent
import com.jalvinor.books.viewer.main.GoBackEvent
import com.jalvinor.books.viewer.main.HideLaunchScreenEvent
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.LibraryTabSelectedEvent
import com.jalvinor.books.viewer.main.KeyboardVisibilityChangedEvent
import com.jalvinor.books.viewer.main.LayoutChangedEvent
import com.jalvinor.books.viewer.main.MultiWindowModeChangedEvent
import com.jalvinor.books.viewer.main.PromiseHolder
import com.jalvinor.books.viewer.main.TabReselectedEvent
import com.jalvinor.books.viewer.main.currentThemeName
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.reader.DimensionUtils
import com.jalvinor.books.viewer.reader.ViewInsetsUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Locale
import tutorial.ImageTutorialDialog

class RNScreenManagerModule(val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
    /**
     * Its two callbacks are set in init. It is driven only from tryExitAppOnBackPressed, on the
     * main thread.
     */
    private var backPressDetector = BackPressDetector()
    /**
     * Kept as one instance so setLayoutChangeListener can remove it before adding it again. Every
     * layout pass of the decor view publishes an event, which initialize relays to JavaScript.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        RxBus.publish(LayoutChangedEvent())
    }

    /**
     * Built once, when the module is constructed, from the resource display metrics converted to
     * dp. It is always portrait. Only the width goes through fallbackWidth. The last argument is
     * false here, while a measured result from getScreenInfo passes true.
     */
    private val initialScreenInfo = ScreenInfo2(
        OrientationType.PORTRAIT,
        fallbackWidth(DimensionUtils.pxToDp(context, context.resources.displayMetrics.widthPixels.toFloat())),
        DimensionUtils.pxToDp(context, context.resources.displayMetrics.heightPixels.toFloat()),
        fallbackInsets(),
        false
    )

    init {
        with(backPressDetector) {
            // The toast text is a fixed string shown for a short time.
            onFirstPress = {
                Toast.makeText(
                    this@RNScreenManagerModule.context,
                    "'\ub4a4\ub85c' \ubc84\ud2bc\uc744 \ud55c \ubc88 \ub354 \ub204\ub974\uc2dc\uba74 \uc885\ub8cc\ub429\ub2c8\ub2e4.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Finishing the task removes it from recents as well as closing the activity.
            onSecondPress = {
                getCurrentActivity()?.finishAndRemoveTask()
            }
        }
    }

    /**
     * Tries three sources in order: the window of the activity held in
     * RidibooksApp.currentActivityRef, then React's current activity, then fixed values. The last
     * case puts the status bar height at top and the navigation bar height at bottom (ViewMetrics
     * takes top, right, bottom, left), with both sides at 0.
     */
    private fun fallbackInsets(): ViewMetrics {
        val activityContextWindow = RidibooksApp.currentActivityRef.get()?.window
        val activityContextWindowInsets = getWindowInsets(activityContextWindow?.decorView)

        return activityContextWindowInsets ?: getWindowInsets(
            getCurrentActivity()?.window?.decorView
        ) ?: ViewMetrics(getStatusBarHeight(), 0f, getNavigationBarHeight(), 0f)
    }

    /**
     * Only an exact 0.0 triggers the lookup. For example, if the resources report width 0, the
     * width comes from the activity window context's metrics. With no activity, the result stays
     * 0.
     */
    private fun fallbackWidth(metricsWidth: Float): Float = when (metricsWidth) {
        0.0f -> getCurrentActivity()?.window?.context?.let { windowContext ->
            DimensionUtils.pxToDp(windowContext, windowContext.resources.displayMetrics.widthPixels.toFloat())
        } ?: 0.0f
        else -> metricsWidth
    }

    /**
     * Recomputed on every read and given in raw pixels, not dp. It covers the whole display,
     * system bars included. API 30+ uses maximumWindowMetrics and older versions use getRealSize.
     * With no activity the result is 0 by 0.
     */
    private val deviceFullScreen: DeviceScreenInfo
        get() = getCurrentActivity()?.let {

            when {
                Build.VERSION.SDK_INT >= 30 -> {
                    val bounds = it.window.windowManager.maximumWindowMetrics.bounds
                    DeviceScreenInfo(bounds.width(), bounds.height())
                }
                else -> {
                    val size = Point()
                    @Suppress("DEPRECATION")
                    it.window.windowManager.defaultDisplay.getRealSize(size)
                    DeviceScreenInfo(size.x, size.y)
                }
            }
        } ?: DeviceScreenInfo(0, 0)

    /**
     * Combines the display rotation with the shape of the full display. Traces: a 1080x2400
     * display at rotation 0 gives portrait; at rotation 90, reporting 2400x1080, it gives
     * landscape. A 2560x1600 display at rotation 0 gives landscape, and at rotation 90, reporting
     * 1600x2560, it gives portrait. A square display gives portrait at rotation 0 but landscape at
     * rotation 90. With no activity, rotation 0 and 0x0 give portrait.
     */
    fun getDeviceRotationType(): String {
        val rotation = getCurrentActivity()?.window?.windowManager?.defaultDisplay?.rotation
            ?: Surface.ROTATION_0

        val isRotationPortrait = when (rotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> true
            else -> false
        }

        val isRotationLandscape = when (rotation) {
            Surface.ROTATION_90, Surface.ROTATION_270 -> true
            else -> false
        }

        val deviceFullScreen = deviceFullScreen

        val rMetrics = context.resources.displayMetrics
        val actualDisplayMetrics = DisplayMetrics().apply { setTo(rMetrics) }

        // Marks the case where the shape disagrees with what the rotation alone would suggest.
        val type = when {
            isRotationPortrait && deviceFullScreen.width > deviceFullScreen.height -> OrientationType.LANDSCAPE
            isRotationLandscape && deviceFullScreen.width < deviceFullScreen.height -> OrientationType.LANDSCAPE
            else -> OrientationType.PORTRAIT
        }

        val isLandscape = type == OrientationType.LANDSCAPE

        // Flips the rotation-based answer when the shape disagrees with it.
        val orientation = when {
            isLandscape && isRotationPortrait -> OrientationType.LANDSCAPE
            isLandscape && isRotationLandscape -> OrientationType.PORTRAIT
            !isLandscape && isRotationPortrait -> OrientationType.PORTRAIT
            !isLandscape && isRotationLandscape -> OrientationType.LANDSCAPE
            else -> OrientationType.PORTRAIT
        }

        return orientation.value
    }

    /**
     * Looks up the system dimension by name. If the resource is missing (id 0), the height is 0.
     * The result is in dp.
     */
    private fun getNavigationBarHeight() = context.let {
        val resourceId =
            it.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        DimensionUtils.pxToDp(
            it,
            (if (resourceId > 0) it.resources.getDimensionPixelSize(resourceId) else 0).toFloat()
        )
    }

    /**
     * Returns initialScreenInfo when any of these is missing: an activity, a content view, insets,
     * a mappable position, or a non-zero size. Otherwise orientation comes from the measured dp
     * size. For example, 800x360 gives landscape, and equal sides give portrait.
     */
    fun getScreenInfo(): ScreenInfo2 {
        val rootView = getCurrentActivity()?.window?.decorView as ViewGroup? ?: return initialScreenInfo
        val contentView = rootView.findViewById<View>(android.R.id.content) ?: return initialScreenInfo

        val windowInsets = ViewInsetsUtils.getInsets(contentView)
        var windowBounds: ViewBounds? = null

        // offsetDescendantRectToMyCoords needs the view to sit under the root view, so a detached
        // view is not measured.
        if (contentView.parent != null) {
            val rect = Rect()
            // The drawing rect is in the view's own coordinates. The offset moves left and top
            // into root-view coordinates. Width and height are taken from the view itself, not
            // from the rect.
            contentView.getDrawingRect(rect)
            // Bounds stay unknown when the content view cannot be mapped into the root view
            val isOffset = try {
                rootView.offsetDescendantRectToMyCoords(contentView, rect)
                true
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                false
            }
            if (isOffset) {
                val viewContext = contentView.context
                windowBounds = ViewBounds(
                    DimensionUtils.pxToDp(viewContext, rect.left.toFloat()),
                    DimensionUtils.pxToDp(viewContext, rect.top.toFloat()),
                    DimensionUtils.pxToDp(viewContext, contentView.width.toFloat()),
                    DimensionUtils.pxToDp(viewContext, contentView.height.toFloat())
                )
            }
        }

        // A zero width or height means the view has not been laid out yet, so the snapshot is used
        // instead.
        if (windowInsets != null && windowBounds != null &&
            windowBounds.width != 0.0f && windowBounds.height != 0.0f
        ) {
            return ScreenInfo2(
                if (windowBounds.width > windowBounds.height) OrientationType.LANDSCAPE else OrientationType.PORTRAIT,
                windowBounds.width,
                windowBounds.height,
                windowInsets,
                true
            )
        }

        return initialScreenInfo
    }

    /**
     * The pixel height from DimensionUtils converted to dp.
     */
    private fun getStatusBarHeight() = context.let {
        DimensionUtils.pxToDp(it, DimensionUtils.getStatusBarHeightPx(it).toFloat())
    }

    /**
     * Returns null if there is no decor view, no content view, or no insets. A top inset of 0 is
     * replaced by the status bar height, so a window without a reported top still reserves room
     * for the status bar.
     */
    private fun getWindowInsets(decorView: View?): ViewMetrics? {
        val windowInsets = decorView?.findViewById<View>(android.R.id.content)?.let { view ->
            ViewInsetsUtils.getInsets(view)?.let {
                ViewMetrics(
                    if (it.top == 0f) getStatusBarHeight() else it.top,
                    it.right,
                    it.bottom,
                    it.left
                )
            }
        }
        return windowInsets
    }

    /**
     * Builds the WindowInfo constant as a snapshot taken when the constants are requested. Insets
     * become Doubles for the bridge. Width and height stay as the ScreenInfo2 floats.
     */
    private fun initializeWindowInfo(): Map<String, Any?> {
        val screenInfo = getScreenInfo()

        val insets = screenInfo.insets
        val insetsMap = mapOf(
            "top" to insets.top.toDouble(),
            "bottom" to insets.bottom.toDouble(),
            "right" to insets.right.toDouble(),
            "left" to insets.left.toDouble(),
        )

        return mapOf(
            "deviceRotation" to getDeviceRotationType(),
            "screenOrientation" to screenInfo.screenOrientation.value,
            "width" to screenInfo.width,
            "height" to screenInfo.height,
            "insets" to insetsMap,
        )
    }

    /**
     * Removing the listener before adding it leaves exactly one registration, however often this
     * runs. The return ends the function so no retry is scheduled.
     */
    fun setLayoutChangeListener() {
        getCurrentActivity()?.window?.decorView?.let { view ->
            view.removeOnLayoutChangeListener(layoutChangeListener)
            view.addOnLayoutChangeListener(layoutChangeListener)
            return
        }
        // Retry on the UI thread until a decor view is available, a frame later each time, so the
        // UI thread goes on with its other work (such as starting the activity) meanwhile
        Handler(Looper.getMainLooper()).postDelayed({ setLayoutChangeListener() }, 16)
    }

    companion object {
        /**
         * Delay before the first view-count sample and between samples.
         */
        private const val REPORT_INTERVAL_IN_MS = 2_000L

        /**
         * Request codes passed to ReactBridgeUtils.startActivityForResult. The login code is
         * shared by the auto-charge and cash-charge flows.
         */
        private const val LOGIN_REQUEST_CODE = 0
        private const val VALIDATE_PASSWORD_CODE = 1
        private const val CASH_CHARGE_REQUEST_CODE = 2
        private const val AUTO_CHARGE_REQUEST_CODE = 3

        /**
         * The login result of a cash charge: a signed-in user tries the charge again, any other
         * result resolves false.
         */
        @JvmStatic
        fun onCashChargeLoginResult(module: RNScreenManagerModule, promise: Promise, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK) {
                module.tryCashCharge(promise)
            } else {
                promise.resolve(false)
            }
        }

        /**
         * Highest count seen by the report loop. It lives in the companion, so it is shared by
         * every module instance.
         */
        @JvmField
        var peakTotalViewCount = 0
        /**
         * The report loop checks this before each sample and stops rescheduling itself once it is
         * false.
         */
        @JvmField
        var isReportEnabled = false

        /**
         * Created on first use and bound to the main looper, so every sample walks the view tree
         * on the UI thread.
         */
        val reportHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * Counts every descendant but not the group passed in. For example, a root with one plain
         * child and one group of three plain children gives 1 + (3 + 1) = 5.
         */
        fun countTotalViews(viewGroup: ViewGroup): Int {
            var count = 0
            for (index in 0 until viewGroup.childCount) {
                val child = viewGroup.getChildAt(index)
                count += if (child is ViewGroup) countTotalViews(child) + 1 else 1
            }
            return count
        }
    }

    /**
     * Each enum value is exposed under its upper-cased form, so a value v appears under key V.
     * Locale.ENGLISH keeps the casing the same whatever the device locale is.
     */
    override fun getConstants(): Map<String, Map<String, Any?>> =
        mapOf(
            "StatusBarStyle" to StatusBarStyle.entries.associate {
                it.value.uppercase(Locale.ENGLISH) to it.value
            },
            "OrientationType" to OrientationType.entries.associate {
                it.value.uppercase(Locale.ENGLISH) to it.value
            },
            "WindowInfo" to initializeWindowInfo()
        )

    /**
     * The module name JavaScript uses to find this module.
     */
    override fun getName(): String = "RNScreenManager"

    /**
     * Left empty: events are pushed from initialize whether or not JavaScript has registered
     * listeners.
     */
    @ReactMethod
    fun addListener(eventName: String?) {
    }

    @ReactMethod
    fun canGoBack(promise: Promise) {
        // This method never resolves the promise itself. Answering is left to whatever handles
        // PromiseHolder on the bus.
        RxBus.post(PromiseHolder(promise))
    }

    /**
     * Resolves the theme name, the density as deviceRatio, and the full display size in pixels.
     * Width and height are swapped at rotation 90 or 270. For example, 2400x1080 at rotation 90 is
     * reported as width 1080 and height 2400. Portrait here depends on rotation alone, unlike
     * getDeviceRotationType.
     */
    @ReactMethod
    fun getDeviceInfo(promise: Promise) {
        val systemTheme = currentThemeName()
        val currentActivity = getCurrentActivity()
        val rotation =
            currentActivity?.window?.windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0
        val isPortrait = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180

        val deviceOrientation = when (isPortrait) {
            true -> "portrait"
            false -> "landscape"
        }

        val density = context.resources.displayMetrics.density.toDouble()

        // deviceFullScreen is read once, so width and height come from the same measurement.
        val resultMap = deviceFullScreen.let {
            arrayOf(
                "systemTheme" to systemTheme,
                "deviceRatio" to density,
                "deviceWidth" to (if (deviceOrientation == "landscape") it.height else it.width),
                "deviceHeight" to (if (deviceOrientation == "landscape") it.width else it.height)
            )
        }

        promise.resolve(ReactBridgeUtils.pairsToWritableMap(*resultMap))
    }

    @ReactMethod
    fun goBack() {
        // Navigation is left to the subscribers of GoBackEvent.
        RxBus.post(GoBackEvent())
    }

    @ReactMethod
    fun hideLaunchScreen() {
        RxBus.postSticky(HideLaunchScreenEvent())
    }

    /**
     * Subscriptions use ScopeProvider.UNBOUND, so they are never disposed automatically and last
     * as long as the process. Most of them pass the event object straight to emitEvent. The
     * listener is attached last, after the LayoutChangedEvent subscription exists.
     */
    override fun initialize() {
        super.initialize()

        RxBus.observe(BackPressedEvent::class.java)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { ReactBridgeUtils.emitEvent(this, it) }
        RxBus.observe(ActivityResumedEvent::class.java)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { ReactBridgeUtils.emitEvent(this, it) }
        // The main screen resumed (MainActivity.publishResumeEvents): the front end hears how the
        // device is turned.
        RxBus.observe(com.jalvinor.books.viewer.main.MainMarkerD::class.java)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { ReactBridgeUtils.emitString(context, "deviceRotation", getDeviceRotationType()) }
        RxBus.observe(ConfigurationChangedEvent::class.java, false)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { ReactBridgeUtils.emitEvent(this, it) }
        RxBus.observe(DeepLinkEvent::class.java, false)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { ReactBridgeUtils.emitEvent(this, it) }
        RxBus.observe(TabReselectedEvent::class.java, false)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { ReactBridgeUtils.emitEvent(this, it) }
        RxBus.observe(MultiWindowModeChangedEvent::class.java, false)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { ReactBridgeUtils.emitEvent(this, it) }
        RxBus.observe(KeyboardVisibilityChangedEvent::class.java, false)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { ReactBridgeUtils.emitEvent(this, it) }
        RxBus.observe(LayoutChangedEvent::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { ReactBridgeUtils.emitEvent(this, it) }
        RxBus.observe(LoginStateChangedEvent::class.java)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { ReactBridgeUtils.emitEvent(this, it) }
        RxBus.observe(AppForegroundEvent::class.java, false)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe { ReactBridgeUtils.emitEvent(this, it) }

        setLayoutChangeListener()
    }

    @ReactMethod
    fun isInForeground(promise: Promise) {
        // Reads the foreground flag kept by RidibooksApp.
        promise.resolve(RidibooksApp.isInForeground)
    }

    /**
     * A string matching no OrientationType value gives SCREEN_ORIENTATION_UNSPECIFIED, the same as
     * unlockOrientation. The sensor variants allow both directions of the requested orientation.
     */
    @ReactMethod
    fun lockOrientation(type: String) {
        val orientation = OrientationType.entries.find { it.value == type }
        val requestedOrientation = when (orientation) {
            OrientationType.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            OrientationType.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            null -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // The requested orientation is posted for other components to apply to the activity.
        RxBus.postSticky(CountHolder(requestedOrientation))
    }

    @ReactMethod
    fun openChangeAccountInfoWebView(screenName: String, title: String, urlToLoad: String) {
        // With no signed-in account, nothing happens.
        if (UserSession.instance.currentAccount != null) {
            getCurrentActivity()?.let {
                val intent = Intent(context, ChangeAccountInfoActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("url", DimensionUtils.buildUrl(urlToLoad).toString())
                    .putExtra("screen_name", screenName)

                it.startActivity(intent)
            }
        }
    }

    @ReactMethod
    fun removeListeners(count: Int?) {}

    @ReactMethod // iOS only
    fun resignNativeScreen() {
        // Logs and does nothing else, so the JavaScript side can call it on any platform.
        Log.d(name, "'resignNativeScreen' is iOS only.")
    }

    @ReactMethod
    fun getTotalViewCount(promise: Promise) {
        // The view tree is walked on the main thread. With no activity, the promise resolves 0.
        // The root itself is not counted.
        ReactBridgeUtils.runOnMainThread(this) {
            val totalViewCount = getCurrentActivity()?.let { activity ->
                countTotalViews(activity.window.decorView.rootView as ViewGroup)
            } ?: 0
            promise.resolve(totalViewCount)
        }
    }

    /**
     * Calling again with the current value returns at once, so a second loop is never started.
     * With no activity, the flag is left unchanged. Once enabled, samples run every 2000 ms on the
     * activity captured here. Disabling takes effect when the next scheduled run sees the flag is
     * false.
     */
    @ReactMethod
    fun setReportTotalViewCount(enabled: Boolean) {
        getCurrentActivity()?.let { activity ->
            if (isReportEnabled != enabled) {
                isReportEnabled = enabled
            } else {
                return@setReportTotalViewCount
            }

            if (enabled) {
                // Reposts itself only while the flag is true, so clearing the flag ends the chain.
                val runnable = object : Runnable {
                    override fun run() {
                        if (isReportEnabled) {
                            val rootView = activity.window.decorView.rootView
                            val counter = countTotalViews(rootView as ViewGroup)
                            val isPeakViewCount = counter > peakTotalViewCount
                            if (isPeakViewCount) {
                                peakTotalViewCount = counter
                            }
                            reportHandler.postDelayed(this, REPORT_INTERVAL_IN_MS)
                        }
                    }
                }
                reportHandler.postDelayed(runnable, REPORT_INTERVAL_IN_MS)
            }
        }
    }

    @ReactMethod
    fun setRootViewBackground(argb: String) {
        getCurrentActivity()?.apply {
            runOnUiThread {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // for example one that is neither a known color name nor a # hex form.
                window.decorView.rootView.setBackgroundColor(Color.parseColor(argb))
            }
        }
    }

    @ReactMethod
    fun setSoftInputMode(softInputMode: String) {
        getCurrentActivity()?.apply {
            runOnUiThread {
                // Any value other than "adjustPan", including a misspelled one, gives
                // adjust-resize.
                if (softInputMode == "adjustPan") {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                } else {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                }
            }
        }
    }

    @ReactMethod
    fun setStatusBarStyle(style: String, backgroundColor: Double) {
        ReactBridgeUtils.runOnMainThread(this) {
            // An unknown style name is ignored. The color arrives as a JavaScript number, and 0 is
            // passed on as null, meaning no background is given.
            StatusBarStyle.entries.find { it.value == style }?.let {
                val bg = backgroundColor.toInt()
                ReactBridgeUtils.setStatusBarStyle(it, if (bg != 0) bg else null)
            }
        }
    }

    @ReactMethod
    fun showSelectPurchaseTutorial(force: Boolean) {
        ReactBridgeUtils.runOnMainThread(this) {
            getCurrentActivity()?.let { activity ->
                if (!AppPreferences.isSelectPurchaseTutorialShown || force) {
                    val dialog: Dialog = ImageTutorialDialog(
                        activity,
                        DimensionUtils.resolveResourceId(2130970555, activity),
                        Size(140, 207)
                    )
                    // The shown flag is set only when the dialog is dismissed, so the dialog will
                    // appear again if the process ends while it is still open.
                    dialog.setOnDismissListener {
                        AppPreferences.isSelectPurchaseTutorialShown = true
                    }
                    dialog.show()
                }
            }
        }
    }

    @ReactMethod
    fun showZoomImage(imageUrl: String) {
        ReactBridgeUtils.runOnMainThread(this) {
            getCurrentActivity()?.let { activity ->
                val intent = Intent(context, ZoomImageActivity::class.java)
                    .putExtra("image_url", imageUrl)
                activity.startActivity(intent)
                // Called right after startActivity so the transition applies to this launch.
                ActivityTransitions.overrideTransition(activity, 2130772005, 2130772006)
            }
        }
    }

    @ReactMethod
    fun tryAutoCharge(type: String, queryParams: ReadableMap, promise: Promise) {
        // Runs once MainActivity reports it is ready. An unknown type falls back to
        // AutoChargeType.BALANCE, and the query params travel as a HashMap extra.
        MainActivity.runWhenReady {
            if (UserSession.instance.currentAccount != null) {
                val intent = Intent(context, InAppAutoChargeActivity::class.java)
                    .putExtra("auto_charge_type", AutoChargeType.fromValue(type) ?: AutoChargeType.BALANCE)
                    .putExtra("auto_charge_params", queryParams.toHashMap())

                ReactBridgeUtils.startActivityForResult(
                    this,
                    context,
                    intent,
                    AUTO_CHARGE_REQUEST_CODE
                ) { resultCode, _ ->
                    promise.resolve(resultCode == Activity.RESULT_OK)
                }
            } else {
                val intent = Intent(context, LoginActivity::class.java)

                ReactBridgeUtils.startActivityForResult(
                    this,
                    context,
                    intent,
                    LOGIN_REQUEST_CODE
                ) { resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) {
                        // The whole call runs again, so the account is checked once more before
                        // the charge screen opens.
                        tryAutoCharge(type, queryParams, promise)
                    } else {
                        promise.resolve(false)
                    }
                }
            }
        }
    }

    @ReactMethod
    fun tryCashCharge(promise: Promise) {
        // Like tryAutoCharge, but with a check that Google Play services is available before the
        // purchase screen opens.
        MainActivity.runWhenReady {
            if (UserSession.instance.currentAccount != null) {
                if (GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(ViewerUtils.getApp()) == ConnectionResult.SUCCESS
                ) {
                    val intent = Intent(context, IapActivity::class.java)

                    ReactBridgeUtils.startActivityForResult(
                        this,
                        context,
                        intent,
                        CASH_CHARGE_REQUEST_CODE
                    ) { resultCode, _ ->
                        promise.resolve(resultCode == Activity.RESULT_OK)
                    }
                } else {
                    // Opens a guide page, when an activity exists, and resolves false in both
                    // cases.
                    getCurrentActivity()?.let { activity ->
                        ViewerUtils.getApp().openWebPage(activity, ViewerUrls.playServicesGuideUrl, "")
                    }
                    promise.resolve(false)
                }
            } else {
                val intent = Intent(context, LoginActivity::class.java)

                ReactBridgeUtils.startActivityForResult(
                    this,
                    context,
                    intent,
                    LOGIN_REQUEST_CODE
                ) { resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) {
                        tryCashCharge(promise)
                    } else {
                        promise.resolve(false)
                    }
                }
            }
        }
    }

    @ReactMethod
    fun tryConfirmPassword(promise: Promise) {
        // Unlike the charge flows, this does not wait for MainActivity to be ready. A signed-out
        // user gets false at once, with no login screen.
        if (UserSession.instance.currentAccount != null) {
            val intent = Intent(context, ConfirmPasswordActivity::class.java)
                .putExtra("title", "비밀번호 재확인")
                .putExtra("url", DimensionUtils.buildUrl(ViewerUrls.confirmPasswordUrl).toString())

            ReactBridgeUtils.startActivityForResult(
                this,
                context,
                intent,
                VALIDATE_PASSWORD_CODE
            ) { resultCode, _ ->
                promise.resolve(resultCode == Activity.RESULT_OK)
            }
        } else {
            promise.resolve(false)
        }
    }

    @ReactMethod
    fun tryExitAppOnBackPressed() {
        // Runs on the main thread because the detector's callbacks show a toast or finish the
        // activity.
        ReactBridgeUtils.runOnMainThread(this) { backPressDetector.onBackPressed() }
    }

    @ReactMethod
    fun tryOpenFreeChargingStation(params: ReadableMap) {
        // The params are read on the calling thread, before the deferred block. A missing key
        // gives null.
        val adId = ReactBridgeUtils.getIntOrNull(params, "adId")
        val tabSlug = ReactBridgeUtils.getStringOrNull(params, "tabSlug")
        val tagSlug = ReactBridgeUtils.getStringOrNull(params, "tagSlug")
        MainActivity.runWhenReady {
            FreeChargingStation.launch(context) { FreeChargingStation.open(adId, tabSlug, tagSlug) }
        }
    }

    @ReactMethod
    fun tryOpenFreeChargingStationInquiry() {
        // Passes the current activity along, which may be null.
        FreeChargingStation.refresh(context, getCurrentActivity())
    }

    @ReactMethod
    fun unlockOrientation() {
        // Posts the same holder type as lockOrientation, with no fixed orientation.
        RxBus.postSticky(CountHolder(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED))
    }

    @ReactMethod
    fun updateEnvironmentMark(text: String?) {
        ReactBridgeUtils.runOnMainThread(this) {
            // A null text is passed through to update unchanged.
            getCurrentActivity()?.window?.let { window ->
                WindowViews.getInstance(window)?.update(text)
            }
        }
    }

    @ReactMethod
    fun updateLastTabBar(routeName: String) {
        // Every route name is stored, not only Library.
        AppPreferences.lastTabBar = routeName
        // A library resumed while another tab was shown posted no tab event (LibraryFragment.onResume): it shows its tab now.
        if (routeName == "Library") RxBus.postSticky(LibraryTabSelectedEvent(LibraryPreferences.lastShownLibraryTabIndex))
    }
}
