/*
 * Decides where an app launch goes: a link, a shortcut or book extra, or a push payload is
 * forwarded to MainActivityUniversal, a launch with existing settings opens it directly, and any
 * other launch shows a welcome screen with login and free-book buttons. onCreate may stop on a
 * storage permission request, and onRequestPermissionsResult then repeats the same startup
 * sequence. That sequence is LaunchInitializer.initialize, routeToMain, provider install and push
 * token registration. routeToMain builds the routing intent and hands either a start-and-finish
 * runnable or StartRunnable to RunnableTask. The push token moves from the Firebase instance-id
 * task through a Maybe chain to a server registration call, which is disposed with the activity
 * lifecycle.
 */
package com.jalvinor.books.viewer.main.activity

import android.Manifest
import android.animation.LayoutTransition
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.security.ProviderInstaller
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.solnovex.ridi.R
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.helper.AppLogger
import com.jalvinor.books.helper.view.bindView
import com.jalvinor.books.helper.view.findView
import com.jalvinor.books.viewer.AppConfig
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.api.response.ApiResponse
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.common.task.RunnableTask
import com.jalvinor.books.viewer.common.library.models.BookGroup
import com.jalvinor.books.viewer.startup.LaunchInitializer
import com.jalvinor.books.viewer.main.MainPrefs
import com.jalvinor.books.viewer.main.MainSettingsStore
import com.jalvinor.books.viewer.reader.tts.TtsCallback
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * 앱의 실질적인 시작을 담당함.
 * 전달받은 링크나 바로가기 정보가 없고 설정도 없으면 welcome 화면을 보여주고,
 * 그 외에는 MainActivity를 바로 시작함.
 */
class WelcomeActivity : FragmentActivity() {
    /**
     * Set once applyTopMargin has run, so onConfigurationChanged repositions the logo only when
     * the welcome layout is shown; the margin depends on screen height and must be recomputed
     * after rotation.
     */
    private var topMarginApplied = false
    private val logoView: View by bindView(R.id.logo)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-root launch without a data URI is closed, while a launch carrying a link continues
        // even when it is not the task root, so the link can still be routed.
        if (!isTaskRoot && intent.data == null) {
            finish()
            return
        }

        // 이벤트를 받으면 설정이 없을 때 메인 화면을 띄우고, 이벤트를 다시 게시함.
        EventBus2.subscribe(Events.LibrarySyncEvent::class.java, true)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe { event ->
                    if (!MainSettingsStore.hasSettings(MainPrefs.AppSettings)) {
                        startMainActivity(false)
                        finish()
                    }

                    // The event is posted again after the settings check, whether or not this
                    // activity was finished.
                    EventBus2.post(event)
                }

        // Stops if the activity was finished while subscribing, so initialization and routing
        // never start for a closing screen.
        if (isFinishing) return

        // A launch with this extra skips initialization and routing and leaves the activity empty.
        if (intent.getBooleanExtra("for_test_rule", false)) return

        // 저장된 SD 카드 경로가 앱의 외부 저장소 목록에 없으면 쓰기 권한을 요청함.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val sdCardPath = RidibooksApp.sdCardPath
            if (sdCardPath != null) {
                // The stored path counts as mounted only when it equals one of the app-specific
                // external directories; null entries for unavailable volumes never match.
                val isSdCardMounted = getExternalFilesDirs(null).any { it?.path == sdCardPath }
                if (!isSdCardMounted && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 0 is matched in onRequestPermissionsResult, and returning here
                    // defers the rest of startup until the user answers.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
                    return
                }
            }
        }

        LaunchInitializer.initialize()

        routeToMain()

        ProviderInstaller.installIfNeededAsync(this, object : ProviderInstaller.ProviderInstallListener {
            override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {}
            override fun onProviderInstalled() {}
        })

        registerFcmToken()
    }

    /**
     * Continues startup after the storage request from onCreate; initialization and routing run
     * whether permission was granted or denied, and a denial only shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            0 -> {
                // An empty grantResults, as for a cancelled request, contains no denial, so no
                // toast appears.
                if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                    Toast.makeText(this, "외장 SD 카드에 다운로드하려면 권한 허용이 필요합니다.", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
            }
        }

        LaunchInitializer.initialize()

        routeToMain()

        ProviderInstaller.installIfNeededAsync(this, object : ProviderInstaller.ProviderInstallListener {
            override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {}
            override fun onProviderInstalled() {}
        })

        registerFcmToken()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (topMarginApplied) applyTopMargin()
    }

    /**
     * Uses at most one routing source, checked in order: the data URI, then the first present
     * string extra in the key list, then the fcm_info bundle. A launch from recent history skips
     * all of them, so an old link or shortcut is not replayed.
     */
    private fun routeToMain() {
        var isHandled = false

        val mainIntent = Intent(this@WelcomeActivity, MainActivityUniversal::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            if (intent.data != null) {
                mainIntent.data = intent.data
                isHandled = true
            } else {
                // Keys are tried in this order and the loop stops at the first non-null string; an
                // intent with both shortcut_book_id and book_id forwards only shortcut_book_id.
                val routableKeys = arrayOf("shortcutBookId", "shortcutSeriesId", "shortcut_series_id", "shortcut_book_id",
                        "shortcut_group_primary_key", "book_id")

                for (key in routableKeys) {
                    val value = intent.getStringExtra(key)
                    if (value != null) {
                        isHandled = true
                        // shortcutBookId is renamed to shortcut_book_id, both series keys become a
                        // series group key from BookGroup.createGroup, and the other keys are
                        // copied under their own names.
                        when (key) {
                            "shortcutBookId" -> mainIntent.putExtra("shortcut_book_id", value)
                            "shortcutSeriesId", "shortcut_series_id" -> mainIntent.putExtra("shortcut_group_primary_key", BookGroup.createGroup("series", value))
                            else -> mainIntent.putExtra(key, value)
                        }
                        break
                    }
                }

                if (!isHandled) {
                    val fcmInfo = intent.getBundleExtra("fcm_info")
                    if (fcmInfo != null) {
                        mainIntent.putExtra("fcm_info", fcmInfo)
                        isHandled = true
                    }
                }
            }
        }

        // Any routed launch resets the saved launch tab to 0 before MainActivityUniversal starts.
        if (isHandled) MainPrefs.AppSettings.launchTab = 0

        // Without routed content or saved settings, the welcome layout is inflated right away, and
        // StartRunnable only reveals its buttons later.
        val runnable = if (isHandled || MainSettingsStore.hasSettings(MainPrefs.AppSettings)) {
            Runnable {
                startActivity(mainIntent)
                finish()
            }
        } else {
            showWelcomeLayout()
            StartRunnable(this)
        }

        // Both branches run through RunnableTask with a TtsCallback tied to this activity;
        // RunnableTask decides when the runnable runs.
        RunnableTask(runnable)
                .setCallback(TtsCallback(this))
                .execute()
    }

    private fun showWelcomeLayout() {
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.RidiTheme_NoActionBar)
        setContentView(R.layout.activity_welcome)

        findView<View>(R.id.login_button).setOnClickListener {
            // The stored session is cleared before the login flow starts.
            AuthManager.clearSession()
            RidibooksApp.instance.startLogin(this)
        }

        findView<View>(R.id.free_book_button).setOnClickListener {
            startMainActivity(true)
            finish()
        }
    }

    /**
     * Pins the logo to the top center at 28% of the current screen height; a 1920 px tall screen
     * gives 1920 × 0.28 = 537.6, truncated to 537 px. The cast requires the logo's parent to be a
     * FrameLayout.
     */
    private fun applyTopMargin() {
        (logoView.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            topMargin = (resources.displayMetrics.heightPixels * 0.28f).toInt()
        }

        topMarginApplied = true
    }

    /**
     * Passing true also resets launchTab to 0, while the LibrarySyncEvent path passes false and
     * leaves the saved tab unchanged.
     */
    private fun startMainActivity(downloadSampleBooks: Boolean) {
        if (downloadSampleBooks) MainPrefs.AppSettings.launchTab = 0

        startActivity(Intent(this, MainActivityUniversal::class.java).apply {
            putExtra("download_sample_books", downloadSampleBooks)
        })
    }

    /**
     * A failed token task or a null result yields an empty Maybe, which completes without calling
     * requestPushRegistration.
     */
    private fun registerFcmToken() {
        getFcmToken2()
                .flatMapCompletable { requestPushRegistration(it) }
                .`as`(AutoDispose.autoDisposable<Any>(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({
                    AppLogger.info(javaClass, "Firebase Cloud Messaging server registration success")
                }, {
                    AppLogger.error(javaClass, "Firebase Cloud Messaging server registration failed : $it")
                })
    }

    /**
     * Registers the token under this device's id; responses whose isSuccess is false are filtered
     * out.
     */
    private fun requestPushRegistration(token: String): Completable {
        return StoreLegacyApi.pushDeviceService.registerPushDevice(RidibooksApp.deviceId, token)
                .filter(SuccessResponsePredicate)
                .a()
    }

    private fun getFcmToken2() =
            Maybe.create(FcmTokenSource)
                    .filter(ValidTokenPredicate)
                    .map(TokenExtractor)

    /**
     * With animations enabled, installs a LayoutTransition on the welcome container and reveals
     * the buttons 1000 ms later through a post on the logo view, so the logo shift and the buttons
     * appear animated; otherwise both happen at once.
     */
    private class StartRunnable(private val activity: WelcomeActivity) : Runnable {
        override fun run() {
            fun showButtons() {
                activity.applyTopMargin()

                activity.findView<View>(R.id.buttons_container).apply {
                    visibility = View.VISIBLE
                }
            }

            if (AppConfig.AppSettings.isAnimationEnabled()) {
                activity.findView<ViewGroup>(R.id.welcome_container).apply {
                    layoutTransition = LayoutTransition()
                }

                activity.logoView.postDelayed(ActionRunnable(::showButtons), 1000)
            } else {
                showButtons()
            }
        }
    }

    /**
     * Wraps a Kotlin lambda as a Runnable for postDelayed.
     */
    private class ActionRunnable(private val action: () -> Unit) : Runnable {
        override fun run() {
            action()
        }
    }

    /**
     * Emits the task whether it succeeded or failed, and ValidTokenPredicate sorts out failures
     * downstream.
     */
    private class FcmTokenCompleteListener(private val emitter: MaybeEmitter<Task<InstanceIdResult>>) : OnCompleteListener<InstanceIdResult> {
        override fun onComplete(it: Task<InstanceIdResult>) {
            emitter.onSuccess(it)
        }
    }

    private object FcmTokenSource : MaybeOnSubscribe<Task<InstanceIdResult>> {
        override fun subscribe(emitter: MaybeEmitter<Task<InstanceIdResult>>) {
            // Each subscription starts a new instance-id request.
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(FcmTokenCompleteListener(emitter))
        }
    }

    private object SuccessResponsePredicate : Predicate<ApiResponse> {
        override fun test(it: ApiResponse): Boolean {
            return it.isSuccess
        }
    }

    private object ValidTokenPredicate : Predicate<Task<InstanceIdResult>> {
        override fun test(it: Task<InstanceIdResult>): Boolean {
            // isSuccessful is checked first, so result is read only from a successful task.
            return it.isSuccessful && it.result != null
        }

    }

    private object TokenExtractor : Function<Task<InstanceIdResult>, String> {
        override fun apply(it: Task<InstanceIdResult>): String {
            // The non-null assertion relies on ValidTokenPredicate having already required a
            // non-null result.
            return it.result!!.a()
        }
    }

    companion object
}
