package app.crypto

import java.security.MessageDigest

/** Message digests as lower-case hex text. */
object HashUtils {
    /** Digests [text] (UTF-8) with [algorithm] ("MD5", "SHA-256", ...) and returns the hex string. */
    @JvmStatic
    fun hash(text: String, algorithm: String): String =
        MessageDigest.getInstance(algorithm).digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
