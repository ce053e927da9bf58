/*
 * Holds a deferred deeplink response, where the JSON key "at" maps to timestamp and deeplink may
 * be null.
 */
package co.ab180.airbridge.internal.network.response

import co.ab180.airbridge.internal.parser.JsonKey
import co.ab180.airbridge.internal.parser.RuleWith
import co.ab180.airbridge.internal.parser.rule.DeferredDeeplinkRule

@RuleWith(DeferredDeeplinkRule::class)
data class DeferredDeeplinkResult(
    @JsonKey("at") val timestamp: Long,
    @JsonKey("deeplink") val deeplink: String?
)
