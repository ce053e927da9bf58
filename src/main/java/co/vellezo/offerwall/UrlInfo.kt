package co.vellezo.offerwall

/**
 * Endpoint set for one server environment; one instance is picked into VellezoInternal.urlInfo.
 */
data class UrlInfo(
    val logicUrl: String,
    val logicListUrl: String,
    val postbackUrl: String,
    val contactUrl: String,
    val pointsUrl: String,
    val endPoint: String,
    val webBaseUrl: String
) {

}
