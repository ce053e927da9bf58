// Stand-in for the offerwall SDK (not served): the SDK's settings object for the host app's
// context; it holds nothing the SDK reads.
package co.vellezo.offerwall

import android.content.Context

class Preferences(context: Context)
