// Stand-in for the offerwall SDK: the user's gender as the SDK targets ads by it; value is what is
// stored and compared with an ad's filters, null when unknown.
package co.vellezo.offerwall

enum class Gender(val value: String?) {
    UNKNOWN(null),
    MALE("M"),
    FEMALE("F"),
}
