// Stand-in for the offerwall SDK: how the ad list is laid out.
package co.vellezo.offerwall

enum class ListType {
    List,
    Feed,
    FeedWithCta,
}
