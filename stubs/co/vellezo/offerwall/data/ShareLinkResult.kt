// Stand-in for the offerwall SDK (not served): the link made to share an ad.
package co.vellezo.offerwall.data

class ShareLinkResult {
    var shareLink: ShareLink = ShareLink()

    class ShareLink {
        var shortUrl: String = ""
    }
}
