package security

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File

/**
 * The content protection of downloaded books. The format of a book's key file (the content key
 * the store sends with a protected book) is not part of the app's code here, so no key is read
 * from it: protected books report their key as missing, and their readers show the key error.
 */
object FileSecurity {
    @JvmStatic
    fun readSecretKey(keyFile: File, secretKeyPath: String?): ByteArray? = null

    @JvmStatic
    fun logException(e: Throwable) {
        Log.e("FileSecurity", e.message, e)
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

/** See [FileSecurity.readSecretKey]. */
fun readSecretKey(keyFile: File, secretKeyPath: String?): ByteArray? = FileSecurity.readSecretKey(keyFile, secretKeyPath)
