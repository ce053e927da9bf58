// Stand-in for the offerwall SDK (not served): an error the offerwall server answers with, or one the SDK raises itself.
package co.vellezo.offerwall.data

class VellezoError(
    var code: Int = 0,
    var message: String? = null,
) {
    var dialog: CustomDialog? = null
}
