// Stand-in for the offerwall SDK (not served): who the user and the device are, as the SDK tells its server.
package co.vellezo.offerwall

class OfferwallParams {
    var userId: String? = null
    @JvmField
    var gender: Gender = Gender.UNKNOWN
    @JvmField
    var birthYear: Int = 1800
    var appId: String? = null
    var packageName: String? = null
    var appVersion: String? = null
    @JvmField
    var deviceModel: String? = null
    var deviceManufacturer: String? = null
    var deviceBrand: String? = null
    var osVersion: String? = null
    @JvmField
    var advertisingId: String? = null
    var isLimitAdTracking: Boolean = false

    /** Set once the device's advertising details are read; requests wait for it a little. */
    @Volatile
    var initialized: Boolean = false

    fun toHashMap(): HashMap<String, Any?> = hashMapOf(
        "app_id" to appId,
        "user_id" to userId,
        "gender" to gender.value,
        "birth_year" to birthYear,
        "package_name" to packageName,
        "app_version" to appVersion,
        "os_version" to osVersion,
        "device_model" to deviceModel,
        "device_manufacturer" to deviceManufacturer,
        "device_brand" to deviceBrand,
        "advertising_id" to advertisingId,
        "is_lat" to isLimitAdTracking,
    )

    /** The parameters every GET request carries; unset ones are left out. */
    fun defaultQueryParams(): Map<String, String> =
        toHashMap().filterValues { it != null }.mapValues { it.value.toString() }
}
