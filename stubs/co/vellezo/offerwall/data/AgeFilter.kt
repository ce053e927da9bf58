// Stand-in for the offerwall SDK (not served): an age range an ad targets, both ends included.
package co.vellezo.offerwall.data

class AgeFilter {
    var from: Int = 0
    var to: Int = 0
}
