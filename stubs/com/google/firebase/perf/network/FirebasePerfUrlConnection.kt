// Stand-in for Firebase Performance Monitoring's URLConnection wrapper: gives the connection back
// unmeasured.
package com.google.firebase.perf.network

object FirebasePerfUrlConnection {
    @JvmStatic
    fun instrument(connection: Any): Any = connection
}
