package firebaseapp

import android.content.Context

/** The application context, kept once the React package is first built. */
object AppContextHolder {
    @JvmStatic
    var applicationContext: Context? = null
}
