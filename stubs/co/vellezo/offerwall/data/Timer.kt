// Stand-in for the offerwall SDK (not served): the event timers of an ad; the SDK only carries them.
package co.vellezo.offerwall.data

class Timer
