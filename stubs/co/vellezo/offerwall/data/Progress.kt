// Stand-in for the offerwall SDK (not served): how far the user has come in a multi-step ad; the SDK only carries it.
package co.vellezo.offerwall.data

class Progress
