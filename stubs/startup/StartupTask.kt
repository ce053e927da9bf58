// Stand-in for the offerwall SDK (not served): the start-up work the SDK does once it is set up: it checks the ads whose apps were
// installed meanwhile.
package startup

import android.content.Context
import co.vellezo.offerwall.VellezoInternal

object StartupTask {
    fun create(context: Context): Runnable = Runnable { VellezoInternal.registerInstalledPackages() }

    /** Runs the task on its own thread. */
    fun run(task: Runnable) {
        Thread(task).start()
    }
}
