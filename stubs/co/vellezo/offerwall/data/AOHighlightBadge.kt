// Stand-in for the offerwall SDK (not served): the badge an ad shows on its list item.
package co.vellezo.offerwall.data

class AOHighlightBadge {
    var text: String? = null
    var color: String? = null
}
