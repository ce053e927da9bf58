/*
 * Plain value holder for one brand banner's two image strings, title and description.
 */
package co.vellezo.offerwall.data

data class BrandBannerEntity(val mainImage : String, val iconImage : String, val title : String, val description : String)
