// Stand-in for the offerwall SDK (not served): a setting of the host app that the SDK keeps for it.
package co.vellezo.offerwall.data

class PubAppConfig
