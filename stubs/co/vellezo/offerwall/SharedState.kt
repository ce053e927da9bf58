// Stand-in for the offerwall SDK (not served): the preference files the SDK binds when it is set up, and its link intents.
package co.vellezo.offerwall

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

object SharedState {
    @Volatile
    @JvmField
    var prefs: SharedPreferences? = null

    @Volatile
    @JvmField
    var corePrefs: SharedPreferences? = null

    @JvmField
    val preferenceManager = PreferenceManager { prefs }

    @JvmField
    val corePreferenceManager = CorePreferenceManager { corePrefs }

    /** The SDK's own screen for a vellezo:// link, or the app that handles the link. */
    fun createLinkIntent(context: Context, uri: Uri): Intent? = OfwSdkUtils.buildIntentForUri(context, uri)

    fun createIntent(context: Context, uri: Uri): Intent? = OfwSdkUtils.createIntent(context, uri)
}
