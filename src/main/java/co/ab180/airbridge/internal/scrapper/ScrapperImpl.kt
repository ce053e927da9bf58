/*
 * Builds device, app and event payload parts from local storage, a device source, an install
 * referrer source and a scrapper data source. Each dependency is held as a Lazy from
 * DependencyLocator and is resolved only when its getter is first read, so creating this object
 * does not build the sources. createDeviceInfo derives the device UUID first, then reads each
 * identifier and device attribute on its own and passes them in order into DeviceInfo.
 * createEventBodyPart asks the referrer stores only when the caller requests it. close releases
 * the data source.
 */
package co.ab180.airbridge.internal.scrapper

import co.ab180.airbridge.internal.di.DependencyLocator
import co.ab180.airbridge.internal.mapper.map
import co.ab180.airbridge.internal.network.model.AppInfo
import co.ab180.airbridge.internal.network.model.ConnectionType
import co.ab180.airbridge.internal.network.model.DeviceInfo
import co.ab180.airbridge.internal.network.model.NetworkInfo
import co.ab180.airbridge.internal.referrer.GalaxyStoreReferrerInfo
import co.ab180.airbridge.internal.referrer.GoogleReferrerInfo
import co.ab180.airbridge.internal.referrer.HuaweiReferrerInfo
import co.ab180.airbridge.internal.referrer.MetaReferrerInfo
import co.ab180.airbridge.internal.storage.local.SdkStorage
import co.ab180.airbridge.internal.util.SdkVersion
import co.ab180.airbridge.internal.util.UserAgents
import co.ab180.airbridge.internal.util.createDeviceUuid

internal class ScrapperImpl : Scrapper {
    // Moderate lazy property injection.
    // Scrapper will be instantiate as soon as after initialization,
    // but ScrapperDataSource initialization will be delayed.
    private val storageLazy: Lazy<SdkStorage> = DependencyLocator.inject()
    private val referrerSourceLazy: Lazy<InstallReferrerDataSource> = DependencyLocator.inject()
    private val deviceSourceLazy: Lazy<DeviceSource> = DependencyLocator.inject()
    private val dataSourceLazy: Lazy<ScrapperDataSource> = DependencyLocator.inject()

    /**
     * Each getter reads Lazy.value, so the dependency is created on first access and the same
     * value is returned after that.
     */
    private val deviceSource: DeviceSource
        get() = deviceSourceLazy.value
    private val referrerSource: InstallReferrerDataSource
        get() = referrerSourceLazy.value
    private val storage: SdkStorage
        get() = storageLazy.value
    private val dataSource: ScrapperDataSource
        get() = dataSourceLazy.value

    /**
     * The UUID comes from four inputs: the advertising id's uuid, the session token, the install
     * id and the stored tracking-limited flag. A null advertising id or a null session passes null
     * for that input instead of failing.
     */
    override suspend fun getDeviceUUID(): String {
        val advertisingId = dataSource.fetchAdvertisingId()
        val session = dataSource.fetchSessionData()

        return createDeviceUuid(
            advertisingId?.uuidValue,
            session?.token,
            getInstallId(),
            storage.getTrackingLimited(),
        )
    }

    override suspend fun getDeviceToken(): String = deviceSource.deviceToken

    override suspend fun createDeviceInfo(
        locationCollectionEnabled: Boolean,
        deviceAlias: Map<String, String>,
        iabtcf: Map<String, Any>?,
    ): DeviceInfo {
        // Computing the UUID here already calls fetchAdvertisingId and fetchSessionData once each,
        // before the reads below.
        val deviceUUID = getDeviceUUID()

        // Fetch device info, including advertising ids and session data
        val trackingLimited = storage.getTrackingLimited()
        val installId = storage.getInstallId()
        val androidAdId = dataSource.fetchAdvertisingId()?.uuidValue
        // The id and its limit flag come from two separate fetchAdvertisingId calls, one for each
        // field. A null result makes only that field null.
        val androidAdTrackingLimited = dataSource.fetchAdvertisingId()?.limitAdTrackingValue
        val googleAdId = dataSource.fetchLimitAdTracking()?.uuidValue
        // fetchLimitAdTracking is also called once per field.
        val googleAdTrackingLimited = dataSource.fetchLimitAdTracking()?.limitAdTrackingValue
        val token = dataSource.fetchSessionData()?.token
        // A null session payload leaves both the token and the sequence null.
        val sessionSequence = dataSource.fetchSessionData()?.sequence
        val manufacturer = deviceSource.manufacturer
        val model = deviceSource.model
        val sdkVersion = SdkVersion.getVersion()
        val osVersion = deviceSource.osVersion
        val platform = "Android"
        val language = deviceSource.language
        val timeZone = deviceSource.timeZone
        val country = deviceSource.countryCode

        // Collect user agent
        val userAgent = UserAgents.create(deviceSource.screen.userAgent)

        // Collect screen info
        val screenInfo = deviceSource.screen.map()

        // Collect network info
        val networkInfo = NetworkInfo(
            carrierName = deviceSource.carrier,
            carrierCode = deviceSource.carrierCode,
            carrierCountry = deviceSource.carrierCountry,
            isMobileConnected = deviceSource.connectionType == ConnectionType.MOBILE,
            isWifiConnected = deviceSource.connectionType == ConnectionType.WIFI,
            isNetworkRoaming = deviceSource.roaming,
        )

        // Collect location info only when location collection is enabled
        val locationInfo = if (locationCollectionEnabled) deviceSource.location?.map() else null

        // The arguments are positional, so their order must match DeviceInfo's constructor. Both
        // connection flags compare one connectionType, so at most one of them is true. Location is
        // null unless collection is enabled and the source returns one. An empty deviceAlias is
        // sent as null.
        return DeviceInfo(
            deviceUUID,
            trackingLimited,
            installId,
            androidAdId,
            androidAdTrackingLimited,
            googleAdId,
            googleAdTrackingLimited,
            token,
            sessionSequence,
            manufacturer,
            model,
            sdkVersion,
            osVersion,
            platform,
            language,
            timeZone,
            country,
            userAgent,
            screenInfo,
            networkInfo,
            locationInfo,
            deviceAlias.takeIf { it.isNotEmpty() },
            iabtcf,
        )
    }

    /**
     * versionCode is sent as a string.
     */
    override suspend fun getAppInfo(): AppInfo = AppInfo(
        deviceSource.packageName,
        deviceSource.versionCode.toString(),
        deviceSource.versionName,
    )

    /**
     * Reading dataSource here creates the source if it was never used, then releases it.
     */
    override fun close() {
        dataSource.release()
    }

    override fun getInstallId(): String = storage.getInstallId()

    override suspend fun createEventBodyPart(
        chkInstallReferrer: Boolean,
        facebookAppId: String?,
    ): EventBodyPart {
        var gReferrerDetails: GoogleReferrerInfo? = null
        var hReferrerDetails: HuaweiReferrerInfo? = null
        var sReferrerDetails: GalaxyStoreReferrerInfo? = null
        var mReferrerDetails: MetaReferrerInfo? = null

        // When chkInstallReferrer is false, all four referrer fields stay null.
        if (chkInstallReferrer) {
            // The stores are queried one after another, and each call is awaited before the next
            // one starts.
            gReferrerDetails = referrerSource.fetchGoogleReferrerDetails()
            hReferrerDetails = referrerSource.fetchHuaweiReferrerDetails()
            sReferrerDetails = referrerSource.fetchGalaxyReferrerDetails()
            // The Meta referrer is skipped when facebookAppId is null.
            mReferrerDetails = facebookAppId?.let { referrerSource.fetchMetaReferrerDetails(it) }
        }
        // The timestamp is read after the referrer fetches finish, not when the method is entered.
        return EventBodyPart(
            gReferrerDetails,
            hReferrerDetails,
            sReferrerDetails,
            mReferrerDetails,
            deviceSource.timestamp,
        )
    }
}
