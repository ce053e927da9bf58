// Stand-in for the offerwall SDK: the endpoint sets of its server environments. The offerwall
// network is not reached here; every set points at this machine.
package co.vellezo.offerwall

object UrlInfos {
    private fun local(environment: String) = UrlInfo(
        logicUrl = "http://localhost/offerwall/$environment/",
        logicListUrl = "http://localhost/offerwall/$environment/list/",
        postbackUrl = "http://localhost/offerwall/$environment/postback/",
        contactUrl = "http://localhost/offerwall/$environment/contact",
        pointsUrl = "http://localhost/offerwall/$environment/points",
        endPoint = "http://localhost/offerwall/$environment/log",
        webBaseUrl = "http://localhost/offerwall/$environment/web/",
    )

    @JvmField val TEST = local("test")
    @JvmField val DEVELOPMENT = local("development")
    @JvmField val STAGING = local("staging")
    @JvmField val PRODUCTION = local("production")
}
