/*
 * Holds the offerwall SDK's process-wide state and sets it up. initialize keeps a weak reference
 * to the application context and then runs configure. configure opens the shared preference files,
 * records launch and install times, moves the stored user id, gender and birth year into encrypted
 * entries, builds OfferwallParams from app and device data, reads the saved profile back, and
 * registers a package-install receiver. Most other methods reach the context through
 * getApplicationContext and return quietly once it is gone. setBirthYear and setGender act only
 * after params exists, and they write the same encrypted entries that configure reads.
 */
package co.vellezo.offerwall

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.TaskStackBuilder
import androidx.work.impl.model.h_2
import co.vellezo.offerwall.api.ApiClient
import co.vellezo.offerwall.api.PostbackApi
import co.vellezo.offerwall.data.repo.TrackingRepository
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.data.source.local.LocalBannerDataSourceImpl
import co.vellezo.offerwall.data.source.local.MemoryCacheAdDataSource
import co.vellezo.offerwall.data.source.remote.CSServerAdDataSource
import co.vellezo.offerwall.data.source.remote.RemoteLogicListDataSourceImpl
import co.vellezo.offerwall.lumberjack.AOLumberjack
import co.vellezo.offerwall.receivers.InstallHelper
import co.vellezo.offerwall.receivers.InstallReceiver
import co.vellezo.offerwall.ui.DefaultErrorView
import co.vellezo.offerwall.ui.DefaultNetworkErrorView
import co.vellezo.offerwall.ui.ParticipateCallback
import co.vellezo.offerwall.ui.activity.OfwSupportActivity
import co.vellezo.offerwall.ui.renew.RenewDetailFragment
import co.vellezo.offerwall.ui.renew.RenewOfwListFragment
import co.vellezo.offerwall.ui.renew.RenewPagerFragment
import co.vellezo.offerwall.ui.web.VellezoOfwWebFragment
import com.jalvinor.books.viewer.common.ViewerHelper
import com.jalvinor.books.viewer.common.ViewerUtils
import crypto.CryptoUtils
import securestore.SecurePreferences
import startup.StartupTask
import tasks.ParamsLoader
import java.lang.ref.WeakReference
import ofwmodule.OfwModuleSpec
import java.security.InvalidParameterException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Semaphore
import javax.crypto.NoSuchPaddingException

/**
 * Internal SDK wrapper
 */
object VellezoInternal {

    /*  Variables for internal logic */
    private lateinit var applicationContext: WeakReference<Context>
    /**
     * The JvmName renames the property's generated getter, which would otherwise have the same JVM
     * signature as the explicit getParams() below. Reading params before configure assigns it
     * throws, because the property is lateinit.
     */
    @get:JvmName("params")
    lateinit var params: OfferwallParams

    /*  Variables for renew, networking, etc  */

    var adRepository = AdRepository(MemoryCacheAdDataSource(), CSServerAdDataSource(),
        LocalBannerDataSourceImpl(), RemoteLogicListDataSourceImpl())
    /**
     * Created on first access. trackingRepository wraps this same instance.
     */
    val trackingRemoteDataSource by lazy { TrackingRemoteDataSourceImpl() }
    val trackingRepository: TrackingRepository by lazy { TrackingRepositoryImpl(trackingRemoteDataSource) }
    /**
     * Keeps the receiver that is currently registered, so configure can unregister it before
     * registering a new one.
     */
    var installReceiver: InstallReceiver? = null

    /* Variables for Ad Detail Fragment, VellezoOfwWebFragment and Toolbar */
    var webViewParams = OfferwallConfig()

    val renewDetailClass: Class<*> = RenewPagerFragment::class.java
    /**
     * Unlike the neighbouring class references, this one is a var and can be reassigned.
     */
    var renewAdDetailClass: Class<*> = RenewDetailFragment::class.java
    val renewOfwListClass: Class<*> = RenewOfwListFragment::class.java
    val supportActivityClass: Class<*> = OfwSupportActivity::class.java
    val webFragmentClass: Class<*> = VellezoOfwWebFragment::class.java
    val networkErrorViewClass: Class<*> = DefaultNetworkErrorView::class.java
    val errorViewClass: Class<*> = DefaultErrorView::class.java
    val titleText = "리워드"
    val emptyText = ""
    val helpText = "이용문의"

    /* Variables for Internal Static Class */
    var serverEnvironment = Server.Production            // default is production
    /**
     * Defaults to the production endpoint set. openInAppBrowser reads contactUrl from it, and
     * initialize passes endPoint to the logger once, so a later reassignment does not change the
     * logger's endpoint.
     */
    var urlInfo = UrlInfos.PRODUCTION
    /**
     * This is a Lazy holder, so callers use .value. The first .value throws if applicationContext
     * was never set or the context has been collected, because of the !! on a lateinit property.
     */
    val preferences = lazy { Preferences(applicationContext.get()!!) }
    var viewerHelper: ViewerHelper? = null
    var prefsHelper: PrefsHelper? = null
    var viewerUtils: ViewerUtils? = null
    var cacheHelper: OfwModuleSpec? = null

    val registry = HashMap<Any, Any>()
    val lock = Any()

    var workDao = h_2(6)

    init {
        Semaphore(1, true)
        HashMap<Any, Any>()
    }

    fun registerInstalledPackages() {
        getApplicationContext()?.let {
            InstallPackages.getPackages(it)?.forEach { packageName ->
                if (isPackageInstalled(packageName)) {
                    InstallHelper.completeInstall(it, packageName)
                }
            }
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if initialize has not yet assigned
     * applicationContext. Returns null once the weakly held context has been collected.
     */
    fun getApplicationContext(): Context? {
        return applicationContext.get()
    }
    @JvmStatic
    fun getParams(): OfferwallParams {
        return params
    }
    /**
     * getInstance is how initialize detects a second call. It reports this object only after
     * applicationContext has been assigned.
     */
    fun getInstance(): VellezoInternal? {
        return if (this::applicationContext.isInitialized) this else null
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun configure(appId: String?) {
        // If the context is gone, the method returns before the appId check, so no exception is
        // raised.
        val context = getApplicationContext() ?: return
        // create ads pref, in advance.
        synchronized(SharedState.preferenceManager) {
            SharedState.prefs = context.getSharedPreferences("co.vellezo.prefs", Context.MODE_PRIVATE)
        }
        val corePreferenceManager = SharedState.corePreferenceManager
        synchronized(corePreferenceManager) {
            SharedState.corePrefs = context.getSharedPreferences("co.vellezo.cores", Context.MODE_PRIVATE)
        }
        // Each call replaces the repository with newly built data sources, so any state held by
        // the earlier instance is dropped.
        adRepository = AdRepository(MemoryCacheAdDataSource(), CSServerAdDataSource(),
            LocalBannerDataSourceImpl(), RemoteLogicListDataSourceImpl())
        // A null appId throws here, after the preference files are opened and the repository is
        // rebuilt.
        val appIdVal = appId ?: throw InvalidParameterException("VelleZo must be initialized with a valid app id")
        val packageName = context.packageName
        // The first launch time is written only while the entry is empty, so it keeps the earliest
        // call. The pattern gives local time with a numeric zone offset such as +0900.
        if (null == corePreferenceManager.getString(CorePreferenceManager.Companion.Field.FIRST_LAUNCH_TIME)) {
            corePreferenceManager.putString(CorePreferenceManager.Companion.Field.FIRST_LAUNCH_TIME, SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(Date()))
        }
        // The install and update times are overwritten on every call. A lookup failure is caught
        // and ignored.
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            val firstInstallTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(Date(info.firstInstallTime))
            corePreferenceManager.putString(CorePreferenceManager.Companion.Field.FIRST_INSTALL_TIME, firstInstallTime)
            val lastUpdateTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(Date(info.lastUpdateTime))
            corePreferenceManager.putString(CorePreferenceManager.Companion.Field.LAST_UPDATE_TIME, lastUpdateTime)
        } catch (e: Exception) {
            e.toString()
        }

        // move plain stored values to encrypted entries
        val preferenceManager = SharedState.preferenceManager
        // Each plain value found under its field is moved to an encrypted raw entry keyed by the
        // encrypted field name, then the plain entry is cleared. If either the key or the
        // encryption is null, the value is rewritten in plain form and kept there.
        val userIdField = PreferenceManager.Companion.Field.USER_ID
        val storedUserId = preferenceManager.getString(userIdField)
        if (!storedUserId.isNullOrEmpty()) {
            val key = CryptoUtils.encryptKey(userIdField.name)
            if (key == null) {
                preferenceManager.putString(userIdField, storedUserId)
            } else {
                val encrypted = CryptoUtils.encrypt(storedUserId.toByteArray(Charsets.UTF_8))
                if (encrypted == null) {
                    preferenceManager.putString(userIdField, storedUserId)
                } else {
                    preferenceManager.putRawString(key, encrypted)
                    preferenceManager.putString(userIdField, null)
                }
            }
        }
        val genderField = PreferenceManager.Companion.Field.GENDER
        val storedGender = preferenceManager.getString(genderField)
        if (!storedGender.isNullOrEmpty()) {
            val key = CryptoUtils.encryptKey(genderField.name)
            if (key == null) {
                preferenceManager.putString(genderField, storedGender)
            } else {
                val encrypted = CryptoUtils.encrypt(storedGender.toByteArray(Charsets.UTF_8))
                if (encrypted == null) {
                    preferenceManager.putString(genderField, storedGender)
                } else {
                    preferenceManager.putRawString(key, encrypted)
                    preferenceManager.putString(genderField, null)
                }
            }
        }
        val birthYearField = PreferenceManager.Companion.Field.BIRTH_YEAR
        val storedBirthYear = preferenceManager.getInt(birthYearField)
        // Int.MIN_VALUE is the no-value marker for birth year. After a successful move, the plain
        // slot is set back to it. That marker tells the read-back step below to look in the
        // encrypted entry instead.
        if (storedBirthYear != Int.MIN_VALUE) {
            val key = CryptoUtils.encryptKey(birthYearField.name)
            if (key == null) {
                preferenceManager.putInt(birthYearField, storedBirthYear)
            } else {
                val encrypted = CryptoUtils.encrypt(storedBirthYear.toString().toByteArray(Charsets.UTF_8))
                if (encrypted == null) {
                    preferenceManager.putInt(birthYearField, storedBirthYear)
                } else {
                    preferenceManager.putRawString(key, encrypted)
                    preferenceManager.putInt(birthYearField, Int.MIN_VALUE)
                }
            }
        }

        // These defaults stay in place when nothing is stored. For example, the birth year remains
        // 1800 if neither a plain nor an encrypted value can be read.
        val newParams = OfferwallParams()
        newParams.advertisingId = ""
        newParams.birthYear = 1800
        newParams.gender = Gender.UNKNOWN
        // App and device fields are filled only when both the appId and the package name are
        // non-blank. Any exception while collecting them is printed and the defaults are kept.
        if (appIdVal.isNotBlank() && !packageName.isNullOrBlank()) {
            try {
                newParams.appId = appIdVal.trim()
                newParams.packageName = packageName.trim()
                // ParamsLoader runs on its own thread with a reference to newParams, the same
                // object published as params below. Its writes are not ordered against the
                // assignments made here.
                Thread(ParamsLoader(newParams, context)).start()
                val pm = context.packageManager
                try {
                    pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
                } catch (ex: PackageManager.NameNotFoundException) {
                }
                try {
                    val pInfo = pm.getPackageInfo(packageName, 0)
                    pInfo.versionCode
                    newParams.appVersion = pInfo.versionName
                    pInfo.firstInstallTime / 1000
                } catch (ex: PackageManager.NameNotFoundException) {
                }
                pm.getInstallerPackageName(packageName)
                newParams.deviceModel = Build.MODEL
                newParams.deviceManufacturer = Build.MANUFACTURER
                Build.DISPLAY
                System.getProperty("os.arch")
                newParams.osVersion = Build.VERSION.RELEASE

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // From this point setBirthYear and setGender stop returning early.
        params = newParams
        getParams().userId = SecurePreferences.getDecryptedString(PreferenceManager.Companion.Field.USER_ID)
        // The plain int is preferred. When it holds the marker, the encrypted raw entry is read
        // instead. If decryption returns null, the raw text is parsed as a number, so a raw "1990"
        // gives 1990. Unparsable text yields the marker, and the birth year is left at 1800.
        var birthYear = preferenceManager.getInt(birthYearField)
        if (birthYear == Int.MIN_VALUE) {
            val key = CryptoUtils.encryptKey(birthYearField.name)
            val stored = key?.let { preferenceManager.getRawString(it) }
            birthYear = if (stored == null) {
                Int.MIN_VALUE
            } else {
                val decrypted = CryptoUtils.decrypt(stored)
                (if (decrypted == null) stored.toIntOrNull() else String(decrypted, Charsets.UTF_8).toIntOrNull()) ?: Int.MIN_VALUE
            }
        }
        if (birthYear != Int.MIN_VALUE) {
            getParams().birthYear = birthYear
        }
        // The decrypted text is matched against each Gender's value. A null or unmatched value
        // gives UNKNOWN.
        getParams().gender = SecurePreferences.getDecryptedString(PreferenceManager.Companion.Field.GENDER)?.let { Gender.values().firstOrNull { g -> g.value == it } } ?: Gender.UNKNOWN
        // This replaces the trimmed appId set above with the argument exactly as passed.
        getParams().appId = appIdVal

        // The previous receiver is unregistered first. The exception thrown when it was not
        // actually registered is swallowed.
        installReceiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                // receiver was not registered.
            }
            installReceiver = null
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        // Package-added broadcasts carry a package: data URI, and a filter with no data scheme
        // would not match them.
        intentFilter.addDataScheme("package")
        val receiver = InstallReceiver()
        context.registerReceiver(receiver, intentFilter)
        installReceiver = receiver

        StartupTask.run(StartupTask.create(context))
        adRepository.getRemoteDataSource().fetchTagList()

        (context as? Application)?.registerActivityLifecycleCallbacks(ActivityTracker)
    }

    /**
     * Returns false when the context is gone or when getPackageInfo throws NameNotFoundException
     * for an absent package.
     */
    fun isPackageInstalled(packagename: String): Boolean {
        val context = getApplicationContext() ?: return false
        return try {
            context.packageManager.getPackageInfo(packagename, 0).packageName == packagename
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun participate(id: Int, callback: ParticipateCallback) {
        // Only a successful HTTP status reports success. Any other status reports code and
        // message, for example "404: Not Found". A stream error reports its message, which may be
        // null.
        ApiClient.participate(id).subscribe({ response ->
            if (response.isSuccessful) {
                callback.onParticipated(successed = true, reason = null)
            } else {
                callback.onParticipated(successed = false, reason = "${response.code()}: ${response.message()}")
            }
        }, { error ->
            callback.onParticipated(successed = false, reason = error.message)
        }, {
        })
    }

    /**
     * The callback runs only when the postback emits a result. Errors and completion are ignored.
     */
    fun postback(clickKey: String, callback: () -> Unit) {
        PostbackApi.postback(clickKey).subscribe({ _ ->
            callback()
        }, { _ ->
        }, {
        })
    }

    /* birth year, gender control */
    fun setBirthYear(birthYear: Int) {
        // Nothing is written before params exists or when the value is unchanged. Otherwise the
        // tooltip expiry is reset to 0 and the total valid rewards entry is cleared before the new
        // year is stored.
        if (!this::params.isInitialized) return
        getParams().let {
            if (it.birthYear == birthYear) return
            it.birthYear = birthYear
        }
        with (SharedState.preferenceManager) {
            putInt(PreferenceManager.Companion.Field.TOOL_TIP_EXPIRED_AT, 0)
            putString(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS, null)
            val field = PreferenceManager.Companion.Field.BIRTH_YEAR
            val key = CryptoUtils.encryptKey(field.name)
            // The value goes to the encrypted raw entry when both key and encryption succeed, and
            // to the plain int otherwise, which mirrors the migration in configure.
            if (key == null) {
                putInt(field, birthYear)
            } else {
                val encrypted = CryptoUtils.encrypt(birthYear.toString().toByteArray(Charsets.UTF_8))
                if (encrypted == null) {
                    putInt(field, birthYear)
                } else {
                    putRawString(key, encrypted)
                }
            }
        }
    }
    /**
     * Same early returns and resets as setBirthYear, applied to gender.
     */
    fun setGender(gender: Gender) {
        if (!this::params.isInitialized) return
        if (getParams().gender == gender) return
        getParams().gender = gender
        with (SharedState.preferenceManager) {
            putInt(PreferenceManager.Companion.Field.TOOL_TIP_EXPIRED_AT, 0)
            putString(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS, null)
            val field = PreferenceManager.Companion.Field.GENDER
            val value: String? = gender.value
            val key = CryptoUtils.encryptKey(field.name)
            if (key == null) {
                putString(field, value)
            } else if (value == null) {
                putRawString(key, null)
            } else {
                val encrypted = CryptoUtils.encrypt(value.toByteArray(Charsets.UTF_8))
                if (encrypted == null) {
                    putString(field, value)
                } else {
                    putRawString(key, encrypted)
                }
            }
        }
    }

    /**
     * SharedState.createLinkIntent is tried first. When it returns null, a plain ACTION_VIEW
     * intent for the URL is used.
     */
    fun openUrl(vellezo: VellezoInternal, viewUrl: String) {
        val context = getApplicationContext() ?: return
        val uri = Uri.parse(viewUrl)
        val intent = SharedState.createLinkIntent(context, uri) ?: Intent(Intent.ACTION_VIEW, Uri.parse(viewUrl))
        try {
            // The application context is not an Activity, and starting an activity from it
            // requires FLAG_ACTIVITY_NEW_TASK. A missing handler is printed, not thrown.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
    fun openInAppBrowser() {
        val context = getApplicationContext() ?: return
        val uriBuilder = Uri.parse("vellezo://inappbrowser").buildUpon()
        uriBuilder.appendQueryParameter("url", urlInfo.contactUrl)
        uriBuilder.appendQueryParameter("title", webViewParams.title)
        val url = uriBuilder.build()
        val intent = SharedState.createIntent(context, url)
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
    fun startActivityOrQueue(context: Context, intent: Intent, builder: TaskStackBuilder?) {
        // The let block ends in Unit, so the expression is null only when builder is null. With a
        // builder, the intent is appended to its stack and all activities are started. Without
        // one, the intent is started directly.
        if (builder?.let { it.addNextIntent(intent); it.startActivities(); Unit } == null) {
            context.startActivity(intent)
        }
    }
    /**
     * Synchronized so that two concurrent callers cannot both pass the getInstance check. A second
     * call returns false and changes nothing.
     */
    @Synchronized
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun initialize(context: Context?, appId: String?): Boolean {
        if (getInstance() != null) {
            return false
        }
        if (null == context) {
            throw InvalidParameterException("VelleZo must be initialized with a valid context")
        }
        // Assigned before configure runs, so getInstance reports initialized from here on, even if
        // configure later throws.
        applicationContext = WeakReference(context.applicationContext)
        configure(appId)
        registerInstalledPackages()
        AOLumberjack.init(context)
        val lumberjack = AOLumberjack.getInstance()
        // The logger receives whatever endpoint urlInfo holds at this moment.
        lumberjack?.setEndPoint(urlInfo.endPoint)
        return true
    }
}
