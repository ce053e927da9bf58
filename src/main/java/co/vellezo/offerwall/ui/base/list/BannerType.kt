/*
 * Two banner kinds: a plain image or an ad.
 */
package co.vellezo.offerwall.ui.base.list

enum class BannerType {
    IMAGE,
    AD
}
