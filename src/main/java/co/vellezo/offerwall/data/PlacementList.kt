/*
 * Holds a list of placements inside a single wrapper object.
 */
package co.vellezo.offerwall.data

internal data class PlacementList(
    val placements: List<Placement>
)
