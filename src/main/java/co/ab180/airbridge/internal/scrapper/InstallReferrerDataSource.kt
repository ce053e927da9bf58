/*
 * Declares suspending fetches of raw install-referrer info from the Google, Huawei, Galaxy Store
 * and Meta sources, each result nullable.
 */
package co.ab180.airbridge.internal.scrapper

import co.ab180.airbridge.internal.referrer.GalaxyStoreReferrerInfo
import co.ab180.airbridge.internal.referrer.GoogleReferrerInfo
import co.ab180.airbridge.internal.referrer.HuaweiReferrerInfo
import co.ab180.airbridge.internal.referrer.MetaReferrerInfo
import java.io.Closeable

/**
 * Being Closeable, an instance is closed by its user once fetching is finished, for example with
 * use.
 */
internal interface InstallReferrerDataSource : Closeable {
    suspend fun fetchGoogleReferrerDetails(): GoogleReferrerInfo?
    suspend fun fetchHuaweiReferrerDetails(): HuaweiReferrerInfo?
    suspend fun fetchGalaxyReferrerDetails(): GalaxyStoreReferrerInfo?
    suspend fun fetchMetaReferrerDetails(facebookAppId: String): MetaReferrerInfo?
}
