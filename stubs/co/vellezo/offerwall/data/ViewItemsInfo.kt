// Stand-in for the offerwall SDK (not served): the texts and images an ad's detail screen shows.
package co.vellezo.offerwall.data

class ViewItemsInfo {
    var title: String? = null
    var subtitle: String? = null
    var callToAction: String? = null
    var eventNotice: String? = null
    var noticeDetail: String? = null
    var eventNoticeImage: String? = null
    var eventNoticeDarkImage: String? = null
    var callToActionEnabled: Boolean = true
}
