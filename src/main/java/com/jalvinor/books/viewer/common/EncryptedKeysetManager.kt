/*
 * Hands out Tink Aead primitives by keyset name, each keyset stored in the "KeyStore" shared
 * preferences and encrypted by keysetStore on read and write. getKeyset loads a keyset on first
 * request and turns it into a primitive. It caches that primitive in keysetCache, so later calls
 * skip storage. The companion's AeadConfig registration runs when the class is initialized, before
 * any instance can build a primitive.
 */
package com.jalvinor.books.viewer.common

import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplate
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.integration.android.SharedPrefKeysetReader
import com.google.crypto.tink.integration.android.SharedPrefKeysetWriter
import com.jalvinor.books.viewer.RidibooksApp
import app.logging.logError
import java.io.IOException
import java.security.GeneralSecurityException

class EncryptedKeysetManager(
    @JvmField val context: RidibooksApp,
    @JvmField val masterKey: ByteArray,
) {
    @JvmField
    val prefName = "KeyStore"

    /** AES-256 in CTR mode with an HMAC-SHA256 tag (32-byte keys), with the Tink output prefix. */
    @JvmField
    val keyTemplate: KeyTemplate = KeyTemplates.get("AES256_CTR_HMAC_SHA256")

    @JvmField
    val keysetStore = MasterKeyAead(this)

    companion object {
        init {
            AeadConfig.register()
        }
    }

    /**
     * Keyed by keyset name; an entry is added only when getKeyset finishes without throwing.
     */
    @JvmField
    val keysetCache = mutableMapOf<String, Aead>()

    fun getKeyset(keysetName: String): Aead {
        return keysetCache.getOrPut(keysetName) {
            runCatching {
                KeysetHandle.read(SharedPrefKeysetReader(context, keysetName, prefName), keysetStore)
            }.getOrElse { e ->
                e.logError(this.javaClass)

                // Only I/O and security failures regenerate. The new key cannot decrypt anything
                // sealed with the lost keyset. Any other error propagates, nothing is cached, and
                // the next call tries again.
                when (e) {
                    is IOException, is GeneralSecurityException -> {
                        // Replace an unreadable keyset with a freshly generated one.
                        KeysetHandle.generateNew(keyTemplate).apply {
                            write(SharedPrefKeysetWriter(context, keysetName, prefName), keysetStore)
                        }
                    }
                    else -> {
                        throw e
                    }
                }
            }.getPrimitive(Aead::class.java)
        }
    }
}
