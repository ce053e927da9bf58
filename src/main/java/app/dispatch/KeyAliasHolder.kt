/*
 * Holds a string discriminator and a type code fixed by the chosen constructor, and serves as
 * several callbacks at once. As a consumer it passes a download task to the subject registered
 * under the discriminator, preferring a task DownloadManager finds already downloading for that
 * key. As a sequence matcher it flags an exactly matching span. When type is 1, its toString
 * reports the key alias and whether the Android keystore holds it.
 */
package app.dispatch

import android.security.keystore.KeyGenParameterSpec
import android.text.TextUtils
import app.functions.ValueConsumer
import app.helpers.appendBooleanString
import com.jalvinor.books.viewer.main.download.BookDownloadTask
import com.jalvinor.books.viewer.main.download.DownloadManager
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import org.bouncycastle.crypto.c_2

class KeyAliasHolder : SearchTextRunnable, ValueConsumer, c_2 {

    @JvmField
    val type: Int

    @JvmField
    var discriminator: String? = null

    /**
     * Leaves discriminator null, so onSequenceMatch returns true for every span.
     */
    constructor() : super() {
        type = 2
    }

    constructor(str: String?, i: Int) {
        type = i
        discriminator = str
    }

    constructor(str: String) : super() {
        type = 4
        discriminator = str
    }

    constructor(str: String?, spec: KeyGenParameterSpec?) {
        type = 1
        discriminator = str
    }

    public override fun a(): String? {
        return discriminator
    }

    public override fun accept(obj: Any?) {
        var bookDownloadTask: BookDownloadTask = obj as BookDownloadTask
        val downloadingTask: BookDownloadTask? = DownloadManager.findDownloadingTask(discriminator)
        if (downloadingTask != null) {
            bookDownloadTask = downloadingTask
        }
        val subject = DownloadManager.unitSubjects[discriminator]
        subject?.onNext(bookDownloadTask)
    }

    public override fun getResult(): Any {
        return this
    }

    /**
     * Returns true when the span i to i2 differs from discriminator. On a match it keeps the two
     * low bits of flags, sets 4, clears the rest and returns false: flags 11 becomes (11 and 3) or
     * 4 = 7.
     */
    public override fun onSequenceMatch(charSequence: CharSequence, i: Int, i2: Int, bookValidityCheck: BookValidityCheck): Boolean {
        if (!TextUtils.equals(charSequence.subSequence(i, i2), discriminator)) {
            return true
        }
        bookValidityCheck.flags = (bookValidityCheck.flags and 3) or 4
        return false
    }

    public override fun toString(): String {
        val builder: StringBuilder
        if (type != 1) {
            return super.toString()
        }
        builder = java.lang.StringBuilder()
        builder.append("MasterKey{")
        builder.append("keyAlias=")
        builder.append(discriminator)
        builder.append(", isKeyStoreBacked=")
        return appendBooleanString(builder, run {
            try {
                // Any of the four caught exceptions reports the alias as not keystore-backed
                // instead of failing toString.
                var keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
                keyStore.containsAlias(discriminator)
            } catch (e: KeyStoreException) {
                false
            } catch (e: CertificateException) {
                false
            } catch (e: NoSuchAlgorithmException) {
                false
            } catch (e: IOException) {
                false
            }
        }, "}")
    }
}
