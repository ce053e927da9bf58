/*
 * Holds a generated tracking link's short URL and QR code URL, both non-null, each under a JSON
 * key equal to its field name.
 */
package co.ab180.airbridge.internal.network.response

import co.ab180.airbridge.internal.parser.JsonKey
import co.ab180.airbridge.internal.parser.RuleWith
import co.ab180.airbridge.internal.parser.rule.GeneratedTrackingLinkInfoRule

@RuleWith(GeneratedTrackingLinkInfoRule::class)
data class GeneratedTrackingLinkInfo(
    @JsonKey("shortURL") val shortURL: String,
    @JsonKey("qrcodeURL") val qrcodeURL: String
)
