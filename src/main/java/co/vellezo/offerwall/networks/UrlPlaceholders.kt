/*
 * Substitutes SDK and device values into URL templates. buildPlaceholders builds a fresh map from
 * VellezoInternal.params on each call. It adds the module version and name only when both the SDK
 * instance and the cache helper exist. replacePlaceholders folds every entry of that map over the
 * input string.
 */
package co.vellezo.offerwall.networks

import co.vellezo.offerwall.VellezoInternal

/**
 * URL 플레이스홀더 치환 전용 유틸
 */
internal object UrlPlaceholders {

    // String literals
    const val KEY = "KEY"
    /**
     * Each key includes its braces, so only the braced form, such as {UID}, is replaced.
     */
    const val KEY_OS_VER = "{OS_VER}"
    const val KEY_SDK_VER = "{SDK_VER}"
    const val KEY_PACKAGE_NAME = "{PACKAGE_NAME}"
    const val KEY_APP_VER = "{APP_VER}"
    const val KEY_UID = "{UID}"
    const val KEY_APP_ID = "{APP_ID}"
    const val KEY_DEVICE_MODEL = "{DEVICE_MODEL}"
    const val KEY_DEVICE_BRAND = "{DEVICE_BRAND}"
    const val KEY_GOOGLE_AD_ID = "{GOOGLE_AD_ID}"
    const val KEY_ADVERTISING_ID = "{ADVERTISING_ID}"
    const val KEY_IS_LAT = "{IS_LAT}"
    const val KEY_PUB_APP_MODULE_VER = "{PUB_APP_MODULE_VER}"
    const val KEY_PUB_APP_MODULE_NAME = "{PUB_APP_MODULE_NAME}"

    fun buildPlaceholders(): HashMap<String, String> {
        val params = VellezoInternal.params
        val map = HashMap<String, String>()
        map[KEY_OS_VER] = params.osVersion ?: ""
        map[KEY_SDK_VER] = "3.16.4"
        map[KEY_PACKAGE_NAME] = params.packageName ?: ""
        map[KEY_APP_VER] = params.appVersion ?: ""
        map[KEY_UID] = params.userId ?: ""
        map[KEY_APP_ID] = params.appId ?: ""
        map[KEY_DEVICE_MODEL] = params.deviceModel ?: ""
        map[KEY_DEVICE_BRAND] = params.deviceBrand ?: ""
        map[KEY_GOOGLE_AD_ID] = params.advertisingId ?: ""
        map[KEY_ADVERTISING_ID] = params.advertisingId ?: ""
        // The boolean becomes the text "true" or "false".
        map[KEY_IS_LAT] = params.isLimitAdTracking.toString()
        map["{KEY}"] = KEY

        if (VellezoInternal.getInstance() != null) {
            VellezoInternal.cacheHelper?.let { info ->
                map[KEY_PUB_APP_MODULE_VER] = info.version ?: ""
                map[KEY_PUB_APP_MODULE_NAME] = info.name ?: ""
            }
        }
        return map
    }

    fun replacePlaceholders(origin: String): String {
        return try {
            // Matching ignores case, so {uid} also matches. For example, a={UID}&v={SDK_VER} with
            // user ID 42 becomes a=42&v=3.16.4. Entries are applied in HashMap order. Any
            // exception returns the input unchanged.
            buildPlaceholders()
                .entries
                .fold(origin) { input, (placeholder, value) ->
                    input.replace(placeholder, value, true)
                }
        } catch (e: Exception) {
            origin
        }
    }
}
