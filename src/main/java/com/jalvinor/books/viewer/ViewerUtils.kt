/*
 * Holds app-wide helpers. A ViewerUtils instance acts as a ValueConsumer callback whose mode picks
 * one of three behaviours. The companion gives static access to RidibooksApp's instance and lazy
 * values, and it works out where books are stored by falling through a saved SD card path, the
 * detected SD card paths, the external files dir and finally the default book dir. It also tracks
 * the open reader activity, creates notification channels and classifies screen sizes. Most
 * helpers go through getInstance, so they throw until the application instance is set.
 */
package com.jalvinor.books.viewer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.storage.StorageManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.EnabledFlag
import com.jalvinor.books.viewer.common.FeatureFlagLoader
import com.jalvinor.books.viewer.common.util.UnhandledException
import com.jalvinor.books.viewer.main.activity.SplashActivity
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import errors.AnalyticsLogger
import functions.ValueConsumer
import logging.CursorUtil as AppLogger
import expo.modules.updates.UpdatesController
import android.content.res.Configuration
import com.jalvinor.books.viewer.main.activity.MainActivity
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * mode 0 reports a Throwable to Crashlytics, mode 1 refetches feature flags, and any other mode
 * only casts. In every mode, a value of the wrong type throws ClassCastException.
 */
class ViewerUtils(val mode: Int) : ValueConsumer<Any?> {

    override fun accept(value: Any?) {
        when (mode) {
            0 -> {
                value as Throwable
                // When unwrapError returns null, nothing is recorded.
                val logError = AnalyticsLogger.unwrapError(value) ?: return
                FirebaseCrashlytics.getInstance().recordException(UnhandledException(logError))
            }
            1 -> {
                value as EnabledFlag
                // The flag's content is not read. Any EnabledFlag starts a fetch with both
                // arguments null.
                FeatureFlagLoader.fetchFeatureFlags(null, null)
            }
            else -> {
                value as Throwable
            }
        }
    }

    companion object {
        private const val KEY_EXTERNAL_SDCARD_PATH = "external_sdcard_path"
        @JvmStatic
        fun getPreferences(): SharedPreferences = RidibooksApp.preferencesLazy.value

        @JvmStatic
        fun getAppValue(): String = RidibooksApp.appValueLazy.value
        @JvmStatic
        fun getCodeBundleId(): String {
            // Until the application instance exists, the fixed fallback is returned without
            // touching UpdatesController.
            RidibooksApp.instance
                ?: return "25.11.1.8"
            // getJSONObject and getString throw when a key is missing. runCatching turns that, or
            // any failure reading the launched update, into the fallback value, as does a null at any
            // step.
            return runCatching {
                run {
                    UpdatesController.getState().metadata
                }?.let { metaData ->
                    val expoAppList = metaData.json
                    val extra = expoAppList?.getJSONObject("extra")
                    val expoClient = extra?.getJSONObject("expoClient")
                    val extr = expoClient?.getJSONObject("extra")
                    val codeBundleId = extr?.getString("codeBundleId")
                    codeBundleId
                }
            }.getOrNull() ?: "25.11.1.8"
        }

        @JvmStatic
        fun getExternalSdCardPath(): String? {
            return getPreferences().getString(KEY_EXTERNAL_SDCARD_PATH, null)
        }

        private fun removeExternalSdCardPath() {
            getPreferences().edit().remove(KEY_EXTERNAL_SDCARD_PATH).apply()
        }

        @JvmStatic
        fun getExternalSdCardPaths(atLeastMountPath: Boolean): ArrayList<String> {
            val context = getInstance()
            val result = ArrayList<String>()
            val externalFilesDirs = context.getExternalFilesDirs(null)
            val externalFilesDir = context.getExternalFilesDir(null)
            externalFilesDirs.forEach { file ->
                // 내부 저장소의 경로가 포함될 수 있기 때문에 외부 저장소의 경로(mount 경로)만 구한다.
                if (file != null && file != externalFilesDir) {
                    if (atLeastMountPath) {
                        // Four parent steps strip Android/data/<package>/files, so
                        // /storage/XXXX-XXXX/Android/data/<package>/files becomes
                        // /storage/XXXX-XXXX. The !! throws on a shallower path.
                        result.add(file.parentFile!!.parentFile!!.parentFile!!.parentFile!!.path)
                    } else {
                        result.add(file.path)
                    }
                }
            }

            // /proc/mounts 와 /system/etc/vold.fstab 을 읽어 외부 저장소의 마운트 경로를 찾는다.
            if (result.isEmpty()) {
                val mounts = readLinesSafely(File("/proc/mounts")) { lines ->
                    lines.filter { it.startsWith("/dev/block/vold/") }
                        .map {
                            // Runs of whitespace are collapsed so that field 1 is the mount point:
                            // "/dev/block/vold/179:1  /mnt/sdcard vfat" gives "/mnt/sdcard". A
                            // line with too few fields throws, and readLinesSafely then drops the
                            // whole file.
                            it.replace(Regex("\\s+"), " ")
                                .split(" ")[1]
                        }
                }
                result.addAll(mounts)
                if (result.isNotEmpty()) {
                    val vold = File("/system/etc/vold.fstab")
                    if (vold.exists()) {
                        // vold.fstab 에 등록된 경로만 남긴다.
                        val emulate = readLinesSafely(vold) { lines ->
                            lines.filter { it.startsWith("dev_mount") }
                                .map {
                                    // Field 2 of "dev_mount sdcard /mnt/sdcard auto" is
                                    // "/mnt/sdcard".
                                    it.replace(Regex("\\s+"), " ")
                                        .split(" ")[2]
                                }
                        }
                        // Keeps only the mounts that also appear in vold.fstab. If none match, the
                        // result becomes empty and the fuse fallback below runs.
                        result.retainAll(emulate.toSet())
                    }
                }

                if (result.isEmpty()) {
                    // The fallback keeps /dev/fuse mounts whose mount point starts with
                    // /storage/sdcard or /storage/external_.
                    readLinesSafely(File("/proc/mounts")) { lines ->
                        lines.filter { it.startsWith("/dev/fuse") }
                            .map { it.replace(Regex("\\s+"), " ").split(" ") }
                            .filter { it[1].startsWith("/storage/sdcard") || it[1].startsWith("/storage/external_") }
                            .map { it[1] }
                    }
                        .let(result::addAll)
                }
                try {
                    // 위 과정에서 얻어진 외부저장소 사용정보에서
                    // 내부 저장소 (emulate)가 포함될 수 있기 때문에
                    // 내부 저장소를 제외해야 한다.
                    val externalStoragePath =
                        Environment.getExternalStorageDirectory().canonicalPath
                    // This is an exact string match against the canonical path. It runs only in
                    // the fallback branch, and an IOException leaves the result unfiltered.
                    result.removeAll { it == externalStoragePath }
                } catch (e: IOException) {
                    AppLogger.report(e, ViewerUtils::class.java)
                }
            }
            return result
        }

        /**
         * Any exception from reading or parsing is reported and becomes an empty list, so the
         * caller never has to handle the failure.
         */
        private fun readLinesSafely(file: File, parse: (List<String>) -> List<String>): List<String> {
            return try {
                parse(file.readLines())
            } catch (e: Exception) {
                AppLogger.report(e, ViewerUtils::class.java)
                emptyList()
            }
        }
        @JvmStatic
        fun getApp(): RidibooksApp = getInstance()

        /**
         * This is the precondition check for most helpers here: it throws until
         * RidibooksApp.instance has been set.
         */
        @JvmStatic
        fun getInstance(): RidibooksApp = RidibooksApp.instance
            ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
        /**
         * The intent is started from the application context, and Android requires
         * FLAG_ACTIVITY_NEW_TASK for that. RESET_TASK_IF_NEEDED brings up an existing task the way
         * a launcher would.
         */
        @JvmStatic
        fun makeLaunchIntent(): Intent = Intent.makeMainActivity(
            ComponentName(
                getInstance(),
                SplashActivity::class.java
            )
        ).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        )

        @JvmStatic
        fun getDefaultBookDir(): File = RidibooksApp.defaultBookDirLazy.value

        /** The folder books are saved to: the external one when there is one, else the default. */
        @JvmStatic
        fun getStorageDir(): File = getExternalStorageDir()

        /**
         * Falls back to the default book dir when external storage is not mounted or
         * getExternalFilesDir returns null.
         */
        @JvmStatic
        fun getExternalStorageDir(): File {
            val mounted = Environment.MEDIA_MOUNTED
            val state = Environment.getExternalStorageState()
            if (mounted != state) {
                return getDefaultBookDir()
            }
            return getInstance().getExternalFilesDir(null)
                ?: getDefaultBookDir()
        }

        @JvmStatic
        fun getBookFile(bookId: String): File {
            // Called only for its throw when the app is not initialized.
            getInstance()
            var sdCardDir: File? = null
            getExternalSdCardPath()?.let { path ->
                if (getExternalSdCardPaths(atLeastMountPath = false).any {
                        path.contains(
                            it
                        )
                    }) {
                    File(path).mkdirs()
                    sdCardDir = File(path)
                } else {
                    // A saved path that no longer matches any detected volume is cleared, so later
                    // calls skip it.
                    removeExternalSdCardPath()
                }
            }

            val bookDir = sdCardDir ?: getExternalStorageDir().let { e ->
                val defaultBook = getDefaultBookDir()
                if (e == defaultBook) {
                    return@let e
                }
                val vol = getInstance().getSystemService(StorageManager::class.java)
                    ?.getStorageVolume(e)
                // An external files dir on an emulated volume counts as internal, so the default
                // dir is used instead.
                if (vol != null && vol.isEmulated) defaultBook else e
            }
            bookDir.mkdirs()

            // Only the default dir and the external dir get a "books" subfolder: D gives
            // D/books/<bookId>, while a saved SD path S gives S/<bookId>. The subfolder itself is
            // not created here.
            val bookFolder =
                if (bookDir == getDefaultBookDir() || bookDir == getExternalStorageDir()) {
                    File(bookDir, "books")
                } else bookDir

            return File(bookFolder, bookId)
        }

        @JvmStatic
        fun setCurrentActivity(activity: BaseReaderActivity?) {
            val old = RidibooksApp.activityReference.get()
            if (activity != null) {
                RidibooksApp.activityReference = WeakReference(activity)
                if (old != null) {
                    if (old.javaClass != activity.javaClass) {
                        Handler(Looper.getMainLooper()).post {
                            old.finish()
                        }
                    }
                }
            } else {
                RidibooksApp.activityReference.clear()
            }
        }

        @JvmStatic
        fun getCurrentActivity(): BaseReaderActivity? = RidibooksApp.activityReference.get()

        @JvmStatic
        fun createChannel(importance: Int, id: String, name: String) {
            val notificationManager =
                getInstance().getSystemService(NotificationManager::class.java)
            if (notificationManager != null && notificationManager.getNotificationChannel(id) == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        id,
                        name,
                        importance
                    )
                )
            }
        }

        @JvmStatic
        fun isLargeScreen(context: Context): Boolean =
            context.resources.configuration.smallestScreenWidthDp >= 720

        @JvmStatic
        fun isMediumScreen(context: Context): Boolean {
            val widthDp = context.resources.configuration.smallestScreenWidthDp
            return widthDp >= 600 && widthDp < 720
        }

        @JvmStatic
        fun isTabletScreen(context: Context) =
            isMediumScreen(context) || isLargeScreen(context)

        /**
         * Uses the application context's configuration, not any particular activity's.
         */
        @JvmStatic
        fun isTabletDevice() = isTabletScreen(getInstance())

        @JvmStatic
        fun isTablet(context: Context) = isTabletScreen(context)

        @JvmStatic
        fun isLandscape(context: Context): Boolean =
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        /** The application context. */
        @JvmStatic
        fun getContext(): Context = getInstance()

        /** The open reader, the same as [getCurrentActivity]. */
        @JvmStatic
        fun getCurrentReader(): BaseReaderActivity? = getCurrentActivity()

        @JvmStatic
        fun setCurrentReader(activity: BaseReaderActivity?) = setCurrentActivity(activity)

        /** Brings the main screen to the front, over whatever the app's task shows. */
        @JvmStatic
        fun createMainIntent(): Intent =
            Intent(getInstance(), MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        @JvmStatic
        fun versionName(): String = BuildConfig.VERSION_NAME

        /** Records the errors that no subscriber handled. */
        val errorHandler get() = CRASH_REPORTER

        /** Refreshes the feature flags when the user changes. */
        val busEventConsumer get() = REFRESH_ACTION

        /**
         * These are shared single instances, and the getters above return the same objects. NO_OP
         * only casts its value to Throwable.
         */
        val CRASH_REPORTER = ViewerUtils(0)
        val REFRESH_ACTION = ViewerUtils(1)
        val NO_OP = ViewerUtils(2)
    }
}

/**
 * Needs the application instance, because it goes through getInstance.
 */
fun isTablet(): Boolean = ViewerUtils.isTabletDevice()
