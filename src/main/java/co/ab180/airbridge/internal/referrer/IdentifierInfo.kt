/*
 * Immutable pair of a nullable uuid and a limitAdTracking flag.
 */
package co.ab180.airbridge.internal.referrer

internal data class IdentifierInfo(
    val uuid: String?,
    val limitAdTracking: Boolean,
)
