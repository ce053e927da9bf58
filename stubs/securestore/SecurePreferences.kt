// Stand-in for the offerwall SDK (not served): reads a user setting that the SDK stores encrypted under an encrypted key, falling back to
// the plain value.
package securestore

import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.SharedState
import crypto.CryptoUtils

object SecurePreferences {
    fun getDecryptedString(field: PreferenceManager.Companion.Field): String? {
        val preferences = SharedState.preferenceManager
        val stored = CryptoUtils.encryptKey(field.name)?.let { preferences.getRawString(it) }
            ?: return preferences.getString(field)
        return CryptoUtils.decrypt(stored)?.let { String(it, Charsets.UTF_8) } ?: stored
    }
}
