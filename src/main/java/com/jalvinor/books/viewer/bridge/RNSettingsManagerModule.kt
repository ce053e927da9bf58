/*
 * Exposes the settings screen's native operations to React Native as the module
 * "RNSettingsManager". It reads and syncs preference values, changes the download location,
 * imports local files and custom fonts, and manages the passcode lock and AI TTS speaker data. UI
 * work first takes currentActivity, then moves to the main thread through
 * ReactBridgeUtils.runOnMainThread before it builds any RidiDialog. Results go back to JavaScript
 * through the Promise argument. Picker and passcode flows start activities with
 * ReactBridgeUtils.startActivityForResult, and their callbacks dispatch on the request code.
 * Shared state lives in AppPreferences, ReaderPreferences, LibraryPreferences and AppLock, and
 * changes are announced on RxBus.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.core.content.edit
import com.bumptech.glide.Glide
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.AppLock
import com.jalvinor.books.viewer.common.OnlyViewingDownloadedBooksChangedEvent
import com.jalvinor.books.viewer.common.openPlayStore
import com.jalvinor.books.viewer.common.setNavigationBarStyle
import com.jalvinor.books.viewer.common.activity.passcode.PasscodeActivity
import com.jalvinor.books.viewer.common.service.FileClearWorkManager
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.AiTtsPreferences
import com.jalvinor.books.viewer.main.CheckForAppUpdateEvent
import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.main.applyTheme
import com.jalvinor.books.viewer.main.UriListHolder
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.activity.FileBrowserActivity
import com.jalvinor.books.viewer.main.activity.OpenSourceLicensesActivity
import com.jalvinor.books.viewer.main.activity.SplashActivity
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.ReaderSettings
import com.jalvinor.books.viewer.reader.FontManager
import com.jalvinor.books.viewer.reader.dpToPx
import com.jalvinor.books.viewer.reader.uriToFile
import com.jalvinor.books.viewer.reader.tts.AITTSDownloadType
import com.jalvinor.books.viewer.reader.tts.AITTSVersionChecker
import com.jalvinor.books.viewer.reader.tts.AITTSVoiceDownloader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context property is the same ReactApplicationContext given to the base class, and it serves
 * as the Context for intents and resources.
 */
class RNSettingsManagerModule (val context: ReactApplicationContext): ReactContextBaseJavaModule(context) {

    /**
     * The request codes tell the startActivityForResult callbacks which flow produced a result.
     * openFilesApp uses the literals 1 and 2, so they must stay equal to
     * LOCAL_FILE_BROWSER_REQUEST_CODE and CUSTOM_FONT_BROWSER_REQUEST_CODE.
     */
    companion object : SettingsMapBuilder(){
        private const val PASSCODE_REQUEST_CODE = 0
        private const val LOCAL_FILE_BROWSER_REQUEST_CODE = 1
        private const val CUSTOM_FONT_BROWSER_REQUEST_CODE = 2

        /**
         * Created lazily, once per process, from the application instance, so getAppFeature reuses
         * one manager instead of building one per call.
         */
        private val biometricManager: BiometricManager by lazy { BiometricManager.from(RidibooksApp.getInstance()) }
    }

    /**
     * Selects both the request code and the MIME filter that openFilesApp passes to the system
     * document picker.
     */
    enum class FilesRequestType {
        LOCAL_FILES,
        SINGLE_CUSTOM_FONT
    }
    /**
     * Asks the content resolver for DISPLAY_NAME. An exception, a null cursor, an empty cursor or
     * a null column value all fall through to the fallback. The fallback takes the decoded last
     * path segment and keeps the text after its final '/'. For example, a document URI whose last
     * segment decodes to "primary:Fonts/A.ttf" yields "A.ttf". A URI with no path segment gets the
     * fixed message string.
     */
    private fun acquireFileName(context: Context, uri: Uri) =
        runCatching {
            val projection = arrayOf(MediaStore.MediaColumns.DISPLAY_NAME)
            val cursor: Cursor? = context.contentResolver.query(
                uri,
                projection,
                null, null, null
            )
            // cursor?.use closes the cursor and yields null when the query returned no cursor.
            cursor?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                    it.getString(columnIndex)
                } else null
            }
        }.getOrNull() ?: (uri.lastPathSegment?.split('/')?.lastOrNull() ?: "파일명을 가져오지 못했습니다.")

    /**
     * No-op. addListener and removeListeners exist so that JavaScript event-emitter calls have a
     * native method to reach.
     */
    @ReactMethod
    fun addListener(eventName: String) {
    }

    /**
     * Kills this app's own process at once. Nothing is resolved or saved first.
     */
    @ReactMethod
    fun appExit() = Process.killProcess(Process.myPid())

    /**
     * Does nothing without a foreground activity. Otherwise, on the main thread, it launches
     * SplashActivity in a new task, finishes the current activity and ends the runtime with status
     * 0.
     */
    private fun appRestart() {
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val currentActivity = currentActivity ?: return
        ReactBridgeUtils.runOnMainThread(this) {
            currentActivity.startActivity(intent)
            currentActivity.finish()
            Runtime.getRuntime().exit(0)
        }
    }

    /**
     * Resolves null rather than a version while no speaker is downloaded, so JavaScript can tell
     * the not-installed state apart.
     */
    @ReactMethod
    fun getAITTSLibraryVersion(promise: Promise) =
        if (AiTtsPreferences.isAiSpeakerDownloaded) promise.resolve(AITTSVersionChecker.getLibraryVersion().toString())
        else promise.resolve(null)

    /**
     * Sums the byte lengths of every regular file under the "voices" folder of the speaker save
     * directory, descending into subfolders. A missing folder or any exception during the walk
     * resolves 0. The total is sent to JavaScript as an Int.
     */
    @ReactMethod
    fun getAITTSSpeakerFileDataVolume(promise: Promise) {
        val speakerDirectory = File(AITTSDownloadType.SPEAKER.saveDirectory.absolutePath, "voices")
        if (!speakerDirectory.exists()) {
            return promise.resolve(0)
        }
        return try {
            var localStorageSpace = 0L
            speakerDirectory.walkTopDown().filter { it.isFile }.forEach {
                localStorageSpace += it.length()
            }
            promise.resolve(localStorageSpace.toInt())
        } catch (e: Exception) {
            promise.resolve(0)
        }
    }

    @ReactMethod
    fun getAITTSSpeakerVersion(promise: Promise) =
        if (AiTtsPreferences.isAiSpeakerDownloaded) promise.resolve(AiTtsPreferences.aiTtsSpeakerVersion)
        else promise.resolve(null)

    @ReactMethod
    fun getAppFeature(promise: Promise) {
        // Most flags are fixed values. Biometrics are reported only when canAuthenticate returns
        // BIOMETRIC_SUCCESS, so a device with no hardware or no enrolled biometrics gets false.
        val settingsMap = ReactBridgeUtils.pairsToWritableMap(
            "isAppThemeAutomaticChangeAvailable" to ThemeStyles.isSystemThemeEnabled,
            "isAppThemeChangeAvailable" to true,
            "isBiometricsAvailable" to (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS),
            "isDeveloperMenuAvailable" to false,
            "isDownloadPathChangeAvailable" to true,
            "isSoftKeyAvailable" to true,
        )
        promise.resolve(settingsMap)
    }

    @ReactMethod
    fun getIsFirstExecution(promise: Promise) =
        promise.resolve(AppPreferences.getIsFirstExecution())

    /**
     * This name is the key under which JavaScript finds this module.
     */
    override fun getName(): String = "RNSettingsManager"

    @ReactMethod
    fun getSettings(promise: Promise) =
        promise.resolve(buildSettingsMap())

    /**
     * Without an activity, no dialog is shown and the current download path is resolved unchanged.
     * Otherwise the radio index is 0 when no SD card path is stored (default location) and 1 when
     * one is.
     */
    private fun openChangeDownloadPath(promise: Promise) {
        val currentActivity = currentActivity ?: let {
            promise.resolve(RidibooksApp.getExternalSdCardPath())
            return
        }
        val sdCardPath = RidibooksApp.getExternalSdCardPath()
        val selectedIndex = if (sdCardPath == null) 0 else 1
        ReactBridgeUtils.runOnMainThread(this) {
            showDownloadPathDialog(currentActivity, selectedIndex, this, promise)
        }
    }

    /**
     * Builds one radio button per entry of optionList, in list order, so child index 0 is the
     * default location and index 1 is the SD card. The cancel button and a dialog cancel both
     * resolve the unchanged current path. The confirm callback's argument is compared against the
     * option labels to choose the branch.
     */
    private fun showDownloadPathDialog(
        activity: Activity,
        index: Int,
        module: RNSettingsManagerModule,
        promise: Promise
    ) {
        val optionList = listOf("기본 위치", "외장 SD 카드")
        val dialog = RidiDialog(activity)
        dialog.setTitle("다운로드 위치")
        val radioGroup = dialog.binding.radioGroup
        radioGroup.removeAllViews()
        radioGroup.visibility = View.VISIBLE
        for (optionName in optionList) {
            // Theme attributes of the dialog for the radio button drawable and its text color
            val typedColor = TypedValue().apply { dialog.themedContext.theme.resolveAttribute(2130969060, this, true) }
            val selectedOptionTextColor = TypedValue().apply { dialog.themedContext.theme.resolveAttribute(2130969068, this, true) }
            // Each button is 260dp wide, with 5dp of vertical margin and 8dp of left padding set
            // below.
            val radioButtonWidth = radioGroup.context.dpToPx(260).toInt()
            val radioLayoutParams = LinearLayout.LayoutParams(radioButtonWidth, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, radioGroup.context.dpToPx(5).toInt(), 0, radioGroup.context.dpToPx(5).toInt())
            }
            val radioButton = RadioButton(radioGroup.context).apply {
                text = optionName
                textSize = 14f
                setButtonDrawable(typedColor.resourceId)
                setTextColor(selectedOptionTextColor.data)
                setPadding(context.dpToPx(8).toInt(), 0, 0, 0)
                setBackgroundColor(Color.TRANSPARENT)
            }
            radioGroup.addView(radioButton, radioLayoutParams)
        }
        // Depends on the buttons having been added in optionList order; index must be 0 or 1 or
        // the cast target is missing.
        val radioButton = radioGroup.getChildAt(index) as RadioButton
        radioButton.isChecked = true
        dialog.addButton("취소", ButtonStyle.NORMAL) {
            RxBus.sendEvent(AnalyticsEvents.LogEvent.SettingPopupEventFactory.settingPopupSelectButton("settings_popup", "download_path", "cancel"))
            promise.resolve(RidibooksApp.getExternalSdCardPath())
        }
        dialog.setOnCancelListener {
            RxBus.sendEvent(AnalyticsEvents.LogEvent.SettingPopupEventFactory.settingPopupLeave("settings_popup", "download_path"))
            promise.resolve(RidibooksApp.getExternalSdCardPath())
        }
        dialog.addButton("확인", ButtonStyle.SUGGESTION) { newSelectedOptionName ->
            RxBus.sendEvent(AnalyticsEvents.LogEvent.SettingPopupEventFactory.settingPopupSelectButton("settings_popup", "download_path", "confirm"))
            when(newSelectedOptionName)
            {
                "외장 SD 카드" -> {
                    // Keeps only candidate SD card paths whose storage state is MEDIA_MOUNTED. If
                    // none are left, the preference is cleared and a toast is shown. Otherwise the
                    // warning dialog decides.
                    val externalSdCardPaths = RidibooksApp.getExternalSdCardPaths(false).filter {
                        Environment.getExternalStorageState(File(it)) == Environment.MEDIA_MOUNTED
                    }
                    if (externalSdCardPaths.isEmpty()) {
                        resetDownloadPathToDefault(promise)
                        Toast.makeText(activity, "\uc9c0\uc6d0\ud558\uc9c0 \uc54a\ub294 \uae30\uae30\uc774\uac70\ub098 \uc0ac\uc6a9\ud560 \uc218 \uc788\ub294 \uc678\uc7a5 SD \uce74\ub4dc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG).show()
                    } else {
                        module.showExternalSDCardWarningDialog(activity, externalSdCardPaths, promise)
                    }
                }
                else -> resetDownloadPathToDefault(promise)
            }
        }
        dialog.show()
    }

    /**
     * Removing "external_sdcard_path" makes getExternalSdCardPath fall back to the default. The
     * promise receives whatever that call now returns.
     */
    private fun resetDownloadPathToDefault(promise: Promise) {
        RidibooksApp.getPreferences().edit {
            remove("external_sdcard_path")
        }
        promise.resolve(RidibooksApp.getExternalSdCardPath())
    }

    /**
     * Opens the in-app FileBrowserActivity, used below API 29. The browsing type travels as its
     * ordinal, so the order of BrowsingType constants is part of the contract with that activity.
     * The callback ignores the result code and routes only by request code; local-file import
     * never uses a promise.
     */
    private fun openFileBrowser(
        browsingType: FileBrowserActivity.BrowsingType,
        initialPath: String? = null,
        extras: Bundle = Bundle.EMPTY,
        promise: Promise? = null,
    ) {
        val requestCode = when (browsingType) {
            FileBrowserActivity.BrowsingType.LOCAL_FILE -> LOCAL_FILE_BROWSER_REQUEST_CODE
            FileBrowserActivity.BrowsingType.SINGLE_CUSTOM_FONT -> CUSTOM_FONT_BROWSER_REQUEST_CODE
        }
        ReactBridgeUtils.startActivityForResult(
            this,
            context,
            Intent(this.context, FileBrowserActivity::class.java)
                .putExtra("type", browsingType.ordinal)
                .putExtra("initial_path", initialPath)
                .putExtras(extras),
            requestCode,
        ) { _: Int, data: Intent? ->
            when (requestCode) {
                LOCAL_FILE_BROWSER_REQUEST_CODE -> tryImportLocalFilesFromUri(data)
                CUSTOM_FONT_BROWSER_REQUEST_CODE -> tryRegisterCustomFont(data, promise)
                else -> promise?.resolve(null)
            }
        }
    }

    private fun openFilesApp(
        requestType: FilesRequestType,
        allowMultiple: Boolean = false,
        promise: Promise? = null,
    ) {
        val requestCode: Int
        val mimeTypes: Array<String>
        when (requestType) {
            FilesRequestType.LOCAL_FILES -> {
                requestCode = 1
                mimeTypes = arrayOf("text/plain", "application/epub+zip", "application/pdf")
            }
            FilesRequestType.SINGLE_CUSTOM_FONT -> {
                requestCode = 2
                mimeTypes = arrayOf("font/ttf", "font/otf")
            }
        }
        ReactBridgeUtils.startActivityForResult(
            this,
            context,
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
            },
            requestCode,
        ) { _: Int, data: Intent? ->
            when (requestCode) {
                1 -> tryImportLocalFilesFromUri(data)
                2 -> tryRegisterCustomFont(data, promise)
                else -> promise?.resolve(null)
            }
        }
    }

    /**
     * Resolves true only when PasscodeActivity finishes with RESULT_OK. Callers that pass no
     * promise, such as tryChangePasscode, get no answer back.
     */
    private fun openPasscodeActivity(type: PasscodeActivity.Type, promise: Promise? = null) =
        ReactBridgeUtils.startActivityForResult(
            this,
            this.context,
            Intent(this.context, PasscodeActivity::class.java).putExtra("type", type),
            PASSCODE_REQUEST_CODE,
        ) { resultCode: Int, _: Intent? ->
            promise?.resolve(resultCode == Activity.RESULT_OK)
        }

    @ReactMethod
    fun removeAITTSSpeakerFileData(promise: Promise) {
        // Without an activity, no dialog appears and JavaScript receives false. Otherwise the
        // dialog's deleted flag is forwarded as-is.
        val currentActivity = currentActivity ?: return promise.resolve(false)
        ReactBridgeUtils.runOnMainThread(this) {
            AITTSVoiceDownloader.showDeleteSpeakerDataDialog(currentActivity) { isDeleted ->
                promise.resolve(isDeleted)
            }
        }
    }

    @ReactMethod
    fun removeAppDataAll(promise: Promise) {
        // Opens the system app-details screen for this package, where the user can clear data. The
        // promise resolves true once that screen is started, not after any data is cleared.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData((Uri.parse("package:" + reactApplicationContext.packageName)))
        reactApplicationContext.startActivity(intent)
        promise.resolve(true)
    }

    @ReactMethod
    fun removeListeners(count: Int?) {
    }

    @ReactMethod
    fun removeTemporaryFilesAll() {
        // No promise: without an activity the call silently does nothing.
        val currentActivity = currentActivity ?: return
        ReactBridgeUtils.runOnMainThread(this) {
            val dialog = RidiDialog(currentActivity)
            dialog.setTitle("\uc784\uc2dc \ub370\uc774\ud130 \ud30c\uc77c\uc744 \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?")
            dialog.setMessage("\uc784\uc2dc \ub370\uc774\ud130 \ud30c\uc77c\uc744 \uc0ad\uc81c\ud558\uba74 \uc800\uc7a5 \uacf5\uac04\uc744 \ud655\ubcf4\ud560 \uc218 \uc788\uc9c0\ub9cc, \uc791\ud488\uc744 \ucc98\uc74c \uc5f4 \ub54c \uc2dc\uac04\uc774 \ub354 \uac78\ub9b4 \uc218 \uc788\uc2b5\ub2c8\ub2e4.")
            dialog.addButton("취소", ButtonStyle.NORMAL) {
                RxBus.sendEvent(AnalyticsEvents.LogEvent.SettingPopupEventFactory.settingPopupSelectButton("settings_popup", "temp_file_delete", "cancel"))
            }
            dialog.setOnCancelListener {
                RxBus.sendEvent(AnalyticsEvents.LogEvent.SettingPopupEventFactory.settingPopupLeave("settings_popup", "temp_file_delete"))
            }
            dialog.addButton("삭제", ButtonStyle.DESTRUCTIVE) {
                RxBus.sendEvent(AnalyticsEvents.LogEvent.SettingPopupEventFactory.settingPopupSelectButton("settings_popup", "temp_file_delete", "delete"))
                // The deletion work runs through runOnBackgroundThread. Glide's memory cache is
                // cleared here on the main thread, where Glide requires clearMemory to be called.
                ReactBridgeUtils.runOnBackgroundThread(this, RNSettingsManagerModuleRemoveTemporaryFilesAllClosure1x1x3x1(currentActivity))
                Glide.get(currentActivity).clearMemory()
            }
            dialog.show()
        }
    }

    @ReactMethod
    fun syncSettings(settings: ReadableMap, promise: Promise) {
        ReactBridgeUtils.getBooleanOrNull(settings, "isAppPushEnabledOnApp")?.let {
            ReaderPreferences.isAppPushEnabled = it
        }
        ReactBridgeUtils.getBooleanOrNull(settings, "isBookCoverHiddenOnLibrary")?.let {
            LibraryPreferences.isBookCoverHidden = it
        }
        ReactBridgeUtils.getBooleanOrNull(settings, "isRecentBookShowingOnLibrary")?.let {
            LibraryPreferences.isRecentBookShowing = it
        }
        ReactBridgeUtils.getBooleanOrNull(settings, "isAppLockEnabledOnPasscodeLock")?.let {
            // setLocked is called only when the requested state differs from the current one.
            if (AppLock.instance.isLocked() != it) {
                AppLock.instance.setLocked(it)
            }
        }
        ReactBridgeUtils.getBooleanOrNull(settings, "isBiometricUnlockEnabledOnPasscodeLock")?.let {
            AppPreferences.isBiometricUnlockEnabled = it
        }
        ReactBridgeUtils.getBooleanOrNull(settings, "isOnlyViewingDownloadedBooksOnPasscodeLock")?.let {
            // The event is posted only on an actual change, so listeners don't react to a value
            // that was resent unchanged.
            if (AppPreferences.isOnlyViewingDownloadedBooks != it) {
                AppPreferences.isOnlyViewingDownloadedBooks = it
                RxBus.post(OnlyViewingDownloadedBooksChangedEvent())
            }
        }
        // themeIndex.element starts at 0. "dark" sets 1, and "system" sets 1 only while the device
        // is in night mode. Any other string, such as a light mode, stays 0. For example, "system"
        // during night mode gives 1.
        ReactBridgeUtils.getStringOrNull(settings, "themeMode")?.let { themeModeString ->
            val themeIndex = Ref.IntRef()
            when (themeModeString) {
                "dark" -> themeIndex.element = 1
                "system" -> {
                    val isNightMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                    themeIndex.element = if (isNightMode) 1 else 0
                }
            }
            val isSystemThemeMode = themeModeString == "system"
            // The system-mode flag is stored whether or not the index changes.
            AppPreferences.isSystemThemeMode = isSystemThemeMode
            // The activity is restyled only when the index changes. Moving from "dark" to "system"
            // at night stores the flag but leaves the index at 1, so nothing is redrawn.
            if (AppPreferences.themeIndex != themeIndex.element) {
                AppPreferences.themeIndex = themeIndex.element
                currentActivity?.let { currentActivity ->
                    ReactBridgeUtils.runOnMainThread(this) {
                        // applyTheme runs only in system mode. The navigation bar style and theme
                        // resource are then set for the resolved index.
                        if (AppPreferences.isSystemThemeMode) {
                            currentActivity.applyTheme()
                        }
                        currentActivity.setNavigationBarStyle(themeIndex.element)
                        currentActivity.setTheme(ThemeStyles.getThemeStyleRes(currentActivity))
                    }
                }
            }
        }
        ReactBridgeUtils.getBooleanOrNull(settings, "isHidingSoftKeyEnabledOnViewer")?.let {
            ReaderPreferences.isHidingSoftKeyEnabled = it
        }
        ReactBridgeUtils.getBooleanOrNull(settings, "isReadingNoteSyncEnabledOnViewer")?.let {
            ReaderPreferences.isReadingNoteSyncEnabled = it
        }
        ReactBridgeUtils.getBooleanOrNull(settings, "isReadingProgressSyncEnabledOnViewer")?.let {
            ReaderPreferences.isReadingProgressSyncEnabled = it
        }
        ReactBridgeUtils.getStringOrNull(settings, "comicQualityOnDownload")?.let {
            // The comic-quality onboarding flag is cleared once JavaScript sends a quality
            // different from the stored one. The value is stored either way.
            if (AppPreferences.shouldShowComicQualityOnboarding && AppPreferences.comicQuality != it) {
                AppPreferences.shouldShowComicQualityOnboarding = false
            }
            AppPreferences.comicQuality = it
        }
        ReactBridgeUtils.getBooleanOrNull(settings, "isAllowCaptureAndRecording")?.let {
            ReaderPreferences.isAllowCaptureAndRecording = it
        }

        // Resolves with a freshly built map, so JavaScript sees the stored values after every
        // update above.
        promise.resolve(buildSettingsMap())
    }
    /**
     * A dialog cancel resolves the unchanged path. On confirm with exactly one mounted path, a
     * path equal to one of the activity's external files directories is stored as-is. Otherwise an
     * app-specific folder under the card root is created or reused and stored. With several
     * mounted paths, a toast is shown and each path is logged to Crashlytics with a recorded
     * exception carrying the count.
     */
    private fun showExternalSDCardWarningDialog(activity: Activity, paths: List<String>, promise: Promise) {
        val dialog = RidiDialog(activity)
        dialog.setTitle("알림")
        dialog.setMessage("\uc678\uc7a5 SD \uce74\ub4dc\ub85c \ub2e4\uc6b4\ub85c\ub4dc \uacbd\ub85c\ub97c \ubcc0\uacbd\ud560 \uacbd\uc6b0 \uc791\ud488\uc774 \uc815\uc0c1\uc801\uc73c\ub85c \ub2e4\uc6b4\ub85c\ub4dc\ub418\uc9c0 \uc54a\uac70\ub098 \ud30c\uc77c\uc744 \uc815\uc0c1\uc801\uc73c\ub85c \uc5f4 \uc218 \uc5c6\ub294 \uacbd\uc6b0\uac00 \ubc1c\uc0dd\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4. \uc774\ub7f4 \uacbd\uc6b0, \uae30\ubcf8 \uc704\uce58\ub85c \uc124\uc815\ud574\uc8fc\uc138\uc694.")
        dialog.setOnCancelListener {
            RxBus.sendEvent(AnalyticsEvents.LogEvent.SettingPopupEventFactory.settingPopupLeave("settings_popup", "sdcard_warning"))
            promise.resolve(RidibooksApp.getExternalSdCardPath())
        }
        dialog.addButton("확인", ButtonStyle.SUGGESTION) {
            RxBus.sendEvent(AnalyticsEvents.LogEvent.SettingPopupEventFactory.settingPopupSelectButton("settings_popup", "sdcard_warning", "confirm"))
            when(paths.size == 1) {
                true -> {
                        activity.getExternalFilesDirs(null).forEach { externalFilesDir ->
                            if (paths.first() == externalFilesDir?.path) {
                                RidibooksApp.getPreferences().edit {
                                    putString("external_sdcard_path", paths.first())
                                }
                                promise.resolve(paths.first())
                                // Leaves only the button lambda, so the folder-creation branch
                                // below is skipped once a matching directory is found.
                                return@addButton Unit
                            }
                        }
                        val folder = File(paths.first(), "Android/data/com.solnovex.ridi/files")
                        if (folder.exists() || folder.mkdirs()) {
                            val savePath = folder.path
                            RidibooksApp.getPreferences().edit {
                                putString("external_sdcard_path", savePath)
                            }
                            promise.resolve(savePath)
                        }
                }
                false -> {
                    Toast.makeText(activity, "\uc9c0\uc6d0\ud558\uc9c0 \uc54a\ub294 \uae30\uae30\uc774\uac70\ub098 \uc0ac\uc6a9\ud560 \uc218 \uc788\ub294 \uc678\uc7a5 SD \uce74\ub4dc\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG).show()
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    paths.forEach { crashlytics.log("SD card path: $it") }
                    crashlytics.recordException(IllegalStateException("Have multiple SD cards. (count: ${paths.size})"))
                }
            }
        }
        dialog.show()
    }

    @ReactMethod
    fun testCheckForAppUpdate() {
        // Posts the event on RxBus; whichever subscriber handles CheckForAppUpdateEvent performs
        // the check.
        val event = CheckForAppUpdateEvent()
        RxBus.post(event)
    }

    @ReactMethod
    fun tryChangeDownloadPath(promise: Promise) = openChangeDownloadPath(promise)

    @ReactMethod
    fun tryChangePasscode() {
        // Acts only when a password is stored under the AppLock key. There is no promise, so
        // JavaScript learns nothing of the outcome.
        if (AppLock.instance.preferences.getString("ridibooks_ap_lock_password_key", null) != null) {
            ReactBridgeUtils.runOnMainThread(this) {
                openPasscodeActivity(PasscodeActivity.Type.CHANGE_PASSWORD)
            }
        }
    }

    @ReactMethod
    fun tryImportCustomFont(promise: Promise) {
        // On API 29 and above the system picker is used; below that, the in-app file browser.
        if (Build.VERSION.SDK_INT >= 29) {
            openFilesApp(FilesRequestType.SINGLE_CUSTOM_FONT, promise = promise)
        } else {
            openFileBrowser(FileBrowserActivity.BrowsingType.SINGLE_CUSTOM_FONT, promise = promise)
        }
    }

    @ReactMethod
    fun tryImportLocalFile() {
        // Requires an activity but returns nothing to JavaScript. Chosen files reach the app
        // through RxBus in tryImportLocalFilesFromUri.
        currentActivity ?: return
        if (Build.VERSION.SDK_INT >= 29) {
            openFilesApp(FilesRequestType.LOCAL_FILES, true)
        } else {
            openFileBrowser(FileBrowserActivity.BrowsingType.LOCAL_FILE)
        }
    }

    /**
     * Collects URIs from one of three sources, in priority order. First is the "file_path_list"
     * extra from FileBrowserActivity, where each path becomes a file URI and a failing path is
     * skipped. Next is clipData from a multi-select pick, then the single data URI. For example,
     * picking three files in the system picker gives clipData.itemCount 3 and three URIs. Nothing
     * is posted when the list is empty.
     */
    private fun tryImportLocalFilesFromUri(data: Intent?) {
        if (data == null) return
        val uris = arrayListOf<Uri>()
        val filePaths = data.getStringArrayExtra("file_path_list")
        if (filePaths != null) {
            filePaths.forEach { path ->
                runCatching { uris.add(Uri.fromFile(File(path))) }
            }
        } else {
            val clipData = data.clipData
            if (clipData != null) {
                repeat(clipData.itemCount) { i ->
                    uris.add(clipData.getItemAt(i).uri)
                }
            } else {
                data.data?.let { uris.add(it) }
            }
        }
        if (uris.isNotEmpty()) {
            RxBus.sendUriList(UriListHolder(uris))
        }
    }
    private fun tryRegisterCustomFont(data: Intent?, promise: Promise?) {
        // Without an activity, or when the picker returned nothing, the promise resolves with null.
        val activity = currentActivity ?: run { promise?.resolve(null); return }
        if (data == null) { promise?.resolve(null); return }
        // The "path" extra comes from the in-app browser. The system picker supplies data.data
        // instead, and a missing value from both resolves null.
        val intentUri = data.getStringExtra("path")
        if (intentUri == null) {
            if (data.data == null) { promise?.resolve(null); return }
        }
        val uri =  if (intentUri != null) Uri.fromFile(File(intentUri)) else data.data!!
        // Work runs on Dispatchers.Default. The progress dialog is created on the main thread, old
        // fonts are removed, and the new file is copied. The final step then goes back to the main
        // thread with the result and the progress dialog.
        CoroutineScope(Dispatchers.Default).launch {
            val progressDialog = withContext(Dispatchers.Main, RNSettingsManagerModuleTryRegisterCustomFontProgressDialogClosure1x1(activity))
            // Only one custom font is kept: drop every previously registered one
            ReaderPreferences.loadCustomFontMap()?.forEach {
                // Each pass reloads the saved map and removes one key. If the default reader
                // settings use that font, they are reset to "ridibatang". The key also names the
                // font's file in FontManager.customFontDir, and that file is deleted.
                val currentFontNameAndFamilyName = it.key
                val newFontFamilies = LinkedHashMap(ReaderPreferences.loadCustomFontMap() ?: emptyMap())
                newFontFamilies.remove(currentFontNameAndFamilyName)
                ReaderPreferences.saveCustomFontMap(newFontFamilies)

                ReaderSettings.getDefaultSettings().let { previousData ->
                    if (previousData.getFontName() == currentFontNameAndFamilyName) {
                        previousData.setFontName("ridibatang")
                    }
                }
                FileClearWorkManager.deleteFile(File(FontManager.customFontDir, it.key))
            }
            // A random UUID is used as the stored file name, so it never depends on the characters
            // or length of the display name.
            val fileName = UUID.randomUUID().toString()
            val fontFullFileName = acquireFileName(activity, uri)
            // isSuccess is true only when nothing threw and copyTo reported more than 0 bytes, so
            // an empty source counts as failure. A null stream from the resolver trips the !! and
            // is caught as failure too.
            val isSuccess = runCatching {
                val stream =
                    if (uri.scheme == "file") FileInputStream(uri.uriToFile()) else activity.contentResolver.openInputStream(uri)!!
                FileOutputStream(File(FontManager.customFontDir, fileName)).use { op -> stream.copyTo(op) > 0 }
            }.getOrNull() == true
            withContext(
                Dispatchers.Main,
                RNSettingsManagerModuleTryRegisterCustomFontClosure1x2(isSuccess, fileName, fontFullFileName, activity, promise, progressDialog)
            )
        }
    }
    /**
     * Runs on the main thread and does nothing when no activity is in front.
     */
    @ReactMethod
    fun tryOpenAppStore() {
        ReactBridgeUtils.runOnMainThread(this) {
            currentActivity?.openPlayStore()
        }
    }

    @ReactMethod
    fun tryOpenLicensePage() {
        ReactBridgeUtils.runOnMainThread(this) {
            currentActivity?.let { activity ->
                activity.startActivity(Intent(activity, OpenSourceLicensesActivity::class.java))
            }
        }
    }

    @ReactMethod
    fun tryResetLastLoginMethod(method: String) {
        // Clears the stored method and date only when the stored method equals the argument.
        // Resetting a different method leaves the record intact.
        if (AppPreferences.lastLoginMethod == method) {
            AppPreferences.lastLoginMethod = null
            AppPreferences.lastLoginDate = null
        }
    }

    @ReactMethod
    fun tryResetPasscode(promise: Promise) {
        // Needs both a stored password and an activity. On confirm, PasscodeActivity opens in
        // DISABLE_PASSLOCK mode and the promise gets whether it returned RESULT_OK.
        if (AppLock.instance.preferences.getString("ridibooks_ap_lock_password_key", null) != null) {
            val currentActivity = currentActivity
            if (currentActivity != null) {
                ReactBridgeUtils.runOnMainThread(this) {
                    val dialog = RidiDialog(currentActivity)
                    dialog.setTitle("잠금 설정 초기화")
                    dialog.setMessage("잠금을 해제하고 설정된 잠금 비밀번호를 초기화 합니다.")
                    dialog.addButton("취소", ButtonStyle.NORMAL) {
                        RxBus.sendEvent(AnalyticsEvents.LogEvent.SettingPopupEventFactory.settingPopupSelectButton("lock_settings_popup", "reset", "cancel"))
                    }
                    dialog.setOnCancelListener {
                        RxBus.sendEvent(AnalyticsEvents.LogEvent.SettingPopupEventFactory.settingPopupLeave("lock_settings_popup", "reset"))
                    }
                    dialog.addButton("확인", ButtonStyle.SUGGESTION) {
                        RxBus.sendEvent(AnalyticsEvents.LogEvent.SettingPopupEventFactory.settingPopupSelectButton("lock_settings_popup", "reset", "confirm"))
                        openPasscodeActivity(PasscodeActivity.Type.DISABLE_PASSLOCK, promise)
                    }
                    dialog.show()
                }
            }
        }
    }
    @ReactMethod
    fun tryVerifyOrSetupPasscode(promise: Promise) {
        ReactBridgeUtils.runOnMainThread(this) {
            // A stored password leads to the passcode settings screen; with none, the activity
            // opens to enable the lock. Either way the promise gets whether it returned RESULT_OK.
            val passLockType = if (AppLock.instance.preferences.getString("ridibooks_ap_lock_password_key", null) != null) {
                PasscodeActivity.Type.OPEN_PASS_SETTINGS
            } else {
                PasscodeActivity.Type.ENABLE_PASSLOCK
            }
            openPasscodeActivity(passLockType, promise)
        }
    }
}
