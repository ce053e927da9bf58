package app.library

import android.util.Base64
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import java.security.SecureRandom

/**
 * The library Realm's encryption key. It is kept in the preferences encrypted with the app's
 * keyset; a new random 64-byte key is made and stored when there is none. A stored value that no
 * longer decrypts fails in decrypt rather than being replaced.
 */
object LibraryRealmKey {
    private const val PREFERENCE_KEY = "library_realm_encryption_key"
    private const val KEYSET_NAME = "LibraryRealmEncryption_keyset"

    @JvmStatic
    fun load(): ByteArray {
        val preferences = ViewerUtils.getPreferences()
        val cipher = RidibooksApp.keysetManager.getKeyset(KEYSET_NAME)
        val storedKey = preferences.getString(PREFERENCE_KEY, null)
        if (storedKey != null) {
            return cipher.decrypt(Base64.decode(storedKey, Base64.DEFAULT), null)
        }
        val key = ByteArray(64)
        SecureRandom().nextBytes(key)
        // Only the encrypted, Base64-encoded form is stored; the raw key goes to the caller.
        preferences.edit()
            .putString(PREFERENCE_KEY, Base64.encodeToString(cipher.encrypt(key, null), Base64.DEFAULT))
            .apply()
        return key
    }
}
