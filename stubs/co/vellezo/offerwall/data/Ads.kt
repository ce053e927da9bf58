// Stand-in for the offerwall SDK (not served): the ads and tabs of one list response.
package co.vellezo.offerwall.data

data class Ads(
    val ads: List<Ad>,
    val tabs: List<Tab>,
)
