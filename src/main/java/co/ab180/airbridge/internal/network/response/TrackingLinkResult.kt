/*
 * Holds a tracking link's app name, deeplink and fallback, each nullable and under a JSON key
 * equal to its field name.
 */
package co.ab180.airbridge.internal.network.response

import co.ab180.airbridge.internal.parser.JsonKey
import co.ab180.airbridge.internal.parser.RuleWith
import co.ab180.airbridge.internal.parser.rule.TrackingLinkResultRule

@RuleWith(TrackingLinkResultRule::class)
data class TrackingLinkResult(
    @JsonKey("appName") val appName: String?,
    @JsonKey("deeplink") val deeplink: String?,
    @JsonKey("fallback") val fallback: String?
)
