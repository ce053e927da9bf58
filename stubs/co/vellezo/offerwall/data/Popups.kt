// Stand-in for the offerwall SDK (not served): the popups of one response.
package co.vellezo.offerwall.data

class Popups {
    var popups: List<Popup> = emptyList()
}
