// Stand-in for the offerwall SDK (not served): reports the installs of ads that completed while the offerwall was closed.
package postback

import android.content.Context
import co.vellezo.offerwall.VellezoInternal

class PostbackRunnable(private val vellezo: VellezoInternal, private val context: Context) : Runnable {
    override fun run() {
        vellezo.registerInstalledPackages()
    }
}
