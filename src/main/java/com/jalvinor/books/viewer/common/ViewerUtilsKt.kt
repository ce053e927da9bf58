/*
 * Collects top-level helpers and extensions used across the viewer. They cover decrypting Base64
 * text with Tink, lifecycle and orientation checks, window and transition changes chosen per
 * Android version, and action bar titles. Others handle notification permission prompts, store
 * links and one-time-login addresses. The functions are independent of each other apart from thin
 * delegating wrappers and the notificationCheckEnabled flag. The @JvmName wrappers give Java
 * callers distinct names, because an extension and a plain function taking the same receiver type
 * would otherwise compile to the same static signature. Both OTP helpers create OtpLoginEmitter
 * with action 2, so they take the address path rather than the cookie path.
 */
package com.jalvinor.books.viewer.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.crypto.tink.Aead
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.reader.DisplayUtils
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.activity.MemoEditorActivity
import app.common.view.ViewUtils
import app.main.SplashActivityBooleanCallback
import permission.PermissionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Off by default; while false, checkNotificationPermissionChanged reports false and leaves
 * preferences untouched.
 */
@JvmField
var notificationCheckEnabled: Boolean = false

/**
 * Each pattern captures the numeric id in group 1, e.g. "/books/123" yields "123".
 */
@JvmField
val urlPatterns = arrayOf(
    "/books/([0-9]+)",
    "/notification/new-release/verify/([0-9]+)",
)

/**
 * Decrypts with no associated data, so only ciphertext sealed the same way opens. A tampered input
 * or one from another key throws GeneralSecurityException, and bad Base64 throws
 * IllegalArgumentException.
 */
fun Aead.decryptBase64(base64CipherText: String): String {
    val encoded = Base64.decode(base64CipherText, Base64.DEFAULT)
    val decoded = decrypt(encoded, null)

    return String(decoded)
}

@Suppress("DEPRECATION")
@RequiresApi(Build.VERSION_CODES.P)
fun Activity.getCutoutTopInset(): Int {
    // Zero when the view is not attached yet or the display has no cutout.
    return (window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop) ?: 0
}

/**
 * Example: an object of class Foo with hashCode 255 gives "Foo@ff"; null gives "null@0"; a
 * negative hash keeps its minus sign.
 */
fun Any?.identityString(): String {
    val name = this?.javaClass?.simpleName
    val id = (this?.hashCode() ?: 0).toString(16)

    return "$name@$id"
}

/**
 * LifecycleOwner is tested first because activities are also ContextThemeWrappers. Wrappers are
 * unwrapped recursively, and a context that is neither, such as the application, reports
 * DESTROYED.
 */
val Context.lifecycleState: Lifecycle.State
    get() = when (this) {
        is LifecycleOwner -> this.lifecycle.currentState
        is ContextThemeWrapper -> baseContext.lifecycleState
        else -> Lifecycle.State.DESTROYED
    }

/**
 * isFinishing turns true as soon as finish() is called, before the lifecycle reaches DESTROYED.
 */
val ComponentActivity.isActivityDestroyed: Boolean
    get() = this.isFinishing || this.lifecycle.currentState == Lifecycle.State.DESTROYED

fun Context.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

/**
 * Only large screens are resized: width 600dp, height 60% of the window height in portrait and 80%
 * otherwise. For example, 2000 px in portrait gives 1200 px. Orientation is read from the
 * application's resources, not this activity's.
 */
fun MemoEditorActivity.resizeDialogWindow() {
    if (!RidibooksApp.isLargeScreen(this)) {
        return
    }

    // API 30 and up measure the current window bounds; older versions use the display size.
    val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        window.windowManager.currentWindowMetrics.bounds.height()
    } else {
        val size = Point()
        window.windowManager.defaultDisplay.getSize(size)
        size.y
    }
    val portrait = RidibooksApp.appResources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    val h = if (portrait) .6 else .8

    window.attributes.apply {
        width = ViewUtils.roundToInt(DisplayUtils.dpToPx(this@resizeDialogWindow, 600))
        this.height = (height * h).toInt()
    }
}

/**
 * NEW_TASK lets a non-activity context start the store; without an app handling market: links, a
 * short toast is shown instead.
 */
fun openPlayStore(context: Context) {
    val uri = Uri.parse("market://details?id=" + RidibooksApp.getInstance().packageName)
    val intent = Intent(Intent.ACTION_VIEW, uri).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

    try {
        context.startActivity(intent)
    } catch (ex: ActivityNotFoundException) {
        Toast.makeText(context, "Google Play Store에 연결할 수 없습니다.", Toast.LENGTH_SHORT).show()
    }
}

fun BaseActivity.overrideMainTransition(enterAnim: Int, exitAnim: Int) {
    overrideTransitionCompat(enterAnim, exitAnim)
}

@Suppress("DEPRECATION")
fun Activity.overrideTransitionCompat(enterAnim: Int, exitAnim: Int) {
    // On API 34 and up, the override applies to later opening transitions of this activity; older
    // versions affect only the pending transition.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, enterAnim, exitAnim)
    } else {
        overridePendingTransition(enterAnim, exitAnim)
    }
}

/**
 * Does nothing when notifications are already on. On API 33 and up, if a rationale should be shown
 * (the user declined before), it opens the app's settings page. Otherwise it asks for the runtime
 * permission with request code 1. Older versions have no runtime permission, so they always go to
 * settings.
 */
fun requestNotificationPermission(activity: Activity) {
    val notificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled()

    if (!notificationsEnabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val shouldShowRequest = activity.shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)
            if (shouldShowRequest) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}"))
                activity.startActivity(intent)
            } else {
                PermissionHelper.requestPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS, 1)
            }
        } else {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}"))
            activity.startActivity(intent)
        }
    }
}

/**
 * No action bar means no change. The standard title takes precedence over a custom view, and with
 * neither option set nothing happens. The gravity argument is applied as a text alignment,
 * defaulting to TEXT_ALIGNMENT_TEXT_START.
 */
fun AppCompatActivity.setActionBarTitle(title: CharSequence?, gravity: Int? = null, closeActivity: View.OnClickListener? = null) {
    if (supportActionBar == null) {
        return
    }

    val options = supportActionBar!!.displayOptions
    if ((options and ActionBar.DISPLAY_SHOW_TITLE) > 0) {
        supportActionBar!!.title = title
    } else if ((options and ActionBar.DISPLAY_SHOW_CUSTOM) > 0) {
        supportActionBar!!.show()
        val tempActionBar = supportActionBar!!.customView
        val tvTitle = tempActionBar!!.findViewById<TextView>(R.id.viewer_actionbar_title)
        tvTitle.text = title

        val alignment = gravity ?: View.TEXT_ALIGNMENT_TEXT_START
        tvTitle.textAlignment = alignment

        val tvTitleSub = tempActionBar.findViewById<TextView>(R.id.viewer_actionbar_title_sub)
        tvTitleSub.visibility = View.GONE

        // Without home-as-up, tapping the custom bar goes to ClickFinishListener built from
        // closeActivity and this activity; with it, the burger icon is hidden.
        if ((options and ActionBar.DISPLAY_HOME_AS_UP) == 0) {
            tempActionBar.setOnClickListener(ClickFinishListener(closeActivity, this))
        } else {
            tempActionBar.findViewById<View>(R.id.img_burger_menu).visibility = View.GONE
        }
    }
}

fun AppCompatActivity.setActionBarTitleOnly(title: CharSequence?) {
    setActionBarTitle(title, null, null)
}

/** Offers to turn the app's notifications on in the system settings. */
fun Activity.showPushPermissionDialog() {
    com.jalvinor.books.viewer.common.util.RidiDialog(this).apply {
        setTitle("알림이 꺼져 있습니다")
        setMessage("새 작품과 이벤트 소식을 받으려면 알림을 허용해 주세요.")
        addButton("닫기", com.jalvinor.books.viewer.common.util.ButtonStyle.NORMAL)
        addButton("설정으로 이동", com.jalvinor.books.viewer.common.util.ButtonStyle.SUGGESTION) {
            startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            )
        }
        show()
    }
}

fun showCheckPermissionDialogIfNeeded(activity: BaseReaderActivity) {
    val notificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled()
    if (!notificationsEnabled) {
        // Dispatchers.Main posts the launch, so the dialog appears after the current main-thread
        // work rather than during this call.
        CoroutineScope(Dispatchers.Main).launch {
            activity.showPushPermissionDialog()
        }
    }
}

/**
 * Reports true the first time it runs with the flag on, or when the rejection state differs from
 * the stored one. Example: stored rejected=false and notifications now off gives rejected=true, so
 * the preferences and timestamp are updated and the callback gets true.
 */
fun checkNotificationPermissionChanged(context: AppCompatActivity, callback: SplashActivityBooleanCallback?) {
    if (notificationCheckEnabled) {
        val permissionRejected = !NotificationManagerCompat.from(context).areNotificationsEnabled()
        if (!AppPreferences.notificationPermissionSet || AppPreferences.notificationPermissionRejected != permissionRejected) {
            AppPreferences.notificationPermissionRejected = permissionRejected
            AppPreferences.lastUserActivityTimestamp = Date().time
            AppPreferences.notificationPermissionSet = true
            callback?.invoke(true)
            return
        }
    }
    callback?.invoke(false)
}

fun updateApp(context: Context) {
    throw AppStoreHelper.NoImplementationException("No Implementation 'updateApp' method.")
}

@JvmName("updateAppOf")
fun Context.updateApp() = updateApp(this)

// A value of 0 selects the light navigation bar.
fun Activity.setNavigationBarStyle(visibility: Int) {
    val isLightNavigationBar = visibility == 0

    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = isLightNavigationBar
    window.navigationBarColor =
        getColor(if (isLightNavigationBar) R.color.white else R.color.colorPrimaryDark)
}

/** The address signed in through a one-time login, for the current account. */
fun Activity.launchOtpLogin(url: String): io.reactivex.rxjava3.core.Single<String> =
    io.reactivex.rxjava3.core.Single.create(OtpLoginEmitter(url, 2)).map { it.toString() }

/** The address signed in through a one-time login (the front end's SSO proxy). */
fun requestSsoProxy(url: String): io.reactivex.rxjava3.core.Single<Any> =
    io.reactivex.rxjava3.core.Single.create(OtpLoginEmitter(url, 2))

/**
 * Without this name it would clash on the JVM with requestNotificationPermission(Activity), since
 * the receiver compiles to the first parameter.
 */
@JvmName("requestNotificationPermissionOf")
fun Activity.requestNotificationPermission() = requestNotificationPermission(this)

fun Activity.overrideTransition(enterAnim: Int, exitAnim: Int) = overrideTransitionCompat(enterAnim, exitAnim)

/**
 * Renamed for the same reason: the extension overrideTransitionCompat compiles to a static method
 * whose first parameter is the Activity.
 */
@JvmName("overrideTransitionCompatOf")
fun overrideTransitionCompat(overrideActivity: Activity, openEnterAnim: Int, openExitAnim: Int) =
    overrideActivity.overrideTransitionCompat(openEnterAnim, openExitAnim)

/**
 * Renamed so it does not collide with the extension overrideMainTransition on BaseActivity.
 */
@JvmName("overrideMainTransitionOf")
fun overrideMainTransition(overrideActivity: BaseActivity, openEnterAnim: Int, openExitAnim: Int) =
    overrideActivity.overrideMainTransition(openEnterAnim, openExitAnim)

/** The app's page in the store app, or in the browser without one. */
fun Activity.openPlayStore() {
    // Started from an activity, so no NEW_TASK flag is needed, unlike openPlayStore(context).
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (e: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }
}
