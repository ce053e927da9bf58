/*
 * Wraps a generated tracking link's info under the JSON key "data", with its conversion rule named
 * in @RuleWith.
 */
package co.ab180.airbridge.internal.network.response

import co.ab180.airbridge.internal.parser.JsonKey
import co.ab180.airbridge.internal.parser.RuleWith
import co.ab180.airbridge.internal.parser.rule.GeneratedTrackingLinkResultRule

@RuleWith(GeneratedTrackingLinkResultRule::class)
data class GeneratedTrackingLinkResult(
    @JsonKey("data") val data: GeneratedTrackingLinkInfo
)
