// Stand-in for the offerwall SDK (not served): a tag that narrows the ad list of a tab.
package co.vellezo.offerwall.data

class Tag {
    var id: Int = 0
    var name: String = ""
    var slug: String = ""
}
