/*
 * Wraps the per-store install-referrer and advertising-identifier runners and maps their raw
 * results into the shared ReferrerDetails and AdvertisingIdInfo types. Each fetch builds one
 * runner from the located Context, awaits its request, and closes the runner through use before
 * mapping. Referrer fetches pass a null result on as null, while identifier fetches always return
 * a value.
 */
package co.ab180.airbridge.internal.scrapper

import android.content.Context
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.common.AdvertisingIdInfo
import co.ab180.airbridge.common.ReferrerDetails
import co.ab180.airbridge.internal.di.locator
import co.ab180.airbridge.internal.scrapper.runner.GalaxyStoreInstallReferrerRunner
import co.ab180.airbridge.internal.scrapper.runner.GoogleIdentifierRunner
import co.ab180.airbridge.internal.scrapper.runner.GoogleInstallReferrerRunner
import co.ab180.airbridge.internal.scrapper.runner.HuaweiIdentifierRunner
import co.ab180.airbridge.internal.scrapper.runner.HuaweiInstallReferrerRunner
import co.ab180.airbridge.internal.scrapper.runner.MetaInstallReferrerRunner

internal class ExpandScrapperImpl : ExpandScrapper {

    private val context by locator<Context>()
    /**
     * Only the Meta fetch reads this, for its Facebook app ID.
     */
    private val option by locator<AirbridgeOption>()

    override suspend fun fetchGoogleInstallReferrerDetails(): ReferrerDetails? {
        // use closes the runner whether request returns or throws; a null result skips run and
        // yields null.
        return GoogleInstallReferrerRunner(context).use { runner ->
            runner.request()
        }?.run {
            ReferrerDetails(
                referrerValue,
                referrerClickTimestampSecondsValue,
                installBeginTimestampSecondsValue
            )
        }
    }

    override suspend fun fetchMetaInstallReferrerDetails(): ReferrerDetails? {
        return MetaInstallReferrerRunner(context, option.facebookAppId).use { runner ->
            runner.request()
        }?.let { details ->
            if (details.errorValue != null)
                // A reported error surfaces as an exception rather than null, so callers must
                // catch it to tell failure from no data.
                throw Exception(details.errorValue!!)
            // Missing fields default to an empty referrer and 0; the single actual timestamp fills
            // both slots, so 1700 gives click 1700 and install-begin 1700.
            ReferrerDetails(
                referrerValue = details.referrerValue ?: "",
                referrerClickTimestampSecondsValue = details.actualTimestampSecondsValue ?: 0,
                installBeginTimestampSecondsValue = details.actualTimestampSecondsValue ?: 0,
            )
        }
    }

    override suspend fun fetchGalaxyStoreInstallReferrerDetails(): ReferrerDetails? {
        return GalaxyStoreInstallReferrerRunner(context).use { runner ->
            runner.request()
        }?.run {
            ReferrerDetails(
                referrerValue,
                referrerClickTimestampSecondsValue,
                installBeginTimestampSecondsValue,
            )
        }
    }

    override suspend fun fetchHuaweiInstallReferrerDetails(): ReferrerDetails? {
        return HuaweiInstallReferrerRunner(context).use { runner ->
            runner.request()
        }?.run {
            ReferrerDetails(
                referrerValue,
                referrerClickTimestampSecondsValue,
                installBeginTimestampSecondsValue,
            )
        }
    }

    override suspend fun fetchHuaweiAdvertisingIdInfo(): AdvertisingIdInfo {
        // Unlike the referrer fetches, a null runner result still yields AdvertisingIdInfo with an
        // empty ID and tracking not limited.
        return HuaweiIdentifierRunner(context).use { runner ->
            runner.request()
        }.let {
            AdvertisingIdInfo(
                it?.uuidValue ?: "",
                it?.isLimitAdTrackingValue ?: false
            )
        }
    }

    override suspend fun fetchGoogleAdvertisingIdInfo(): AdvertisingIdInfo {
        // Same fallback as the Huawei fetch when the runner returns null.
        return GoogleIdentifierRunner(context).use { runner ->
            runner.request()
        }.let {
            AdvertisingIdInfo(
                it?.uuidValue ?: "",
                it?.isLimitAdTrackingValue ?: false
            )
        }
    }
}
