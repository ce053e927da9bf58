package co.ab180.airbridge.common

/**
 * Represents a purchase.
 */
data class Purchase(
    val originalJson: String,
    val signature: String,
    val info: Map<String, Any>,
)
