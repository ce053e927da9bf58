// Stand-in for the offerwall SDK (not served): the form of the participation times the SDK
// stores with an ad, the same as the server's dates.
package co.vellezo.offerwall.data

import java.text.SimpleDateFormat
import java.util.Locale

internal val adSimpleDataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
