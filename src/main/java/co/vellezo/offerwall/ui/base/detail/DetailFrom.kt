/*
 * Source tags for ad loads, where each constant carries the string passed as from.
 */
package co.vellezo.offerwall.ui.base.detail

enum class DetailFrom(
    val from: String
) {
    AD_LIST("ad_list"),
    REFRESH("refresh"),
    POPUP("popup"),
    BANNER("banner")
}
