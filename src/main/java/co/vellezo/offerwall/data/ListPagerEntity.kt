/*
 * Bundles lists of ads, tabs and popup entities into one value.
 */
package co.vellezo.offerwall.data

data class ListPagerEntity(
    val ads: List<Ad>,
    val tabs: List<Tab>,
    val popupEntities: List<PopupEntity>
)
