package com.jalvinor.books.viewer.common

import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplate
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.proto.HashType
import com.jalvinor.books.viewer.RidibooksApp
import app.keystore.MasterKeyAead
import app.logging.logError
import java.io.IOException
import java.security.GeneralSecurityException

class EncryptedKeysetManager(
    @JvmField val context: RidibooksApp,
    @JvmField val masterKey: ByteArray,
) {
    @JvmField
    val prefName = "KeyStore"

    @JvmField
    val keyTemplate: KeyTemplate =
        KeyTemplate.create(
            "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey",
            O4.h_2.m(32, 32, HashType.SHA256).d(),
            KeyTemplate.OutputPrefixType.TINK,
        )

    @JvmField
    val keysetStore = MasterKeyAead(this)

    companion object {
        // Runs once, when the class is first used, before any keyset is read or generated.
        init {
            O4.a_2.a()
        }
    }

    @JvmField
    val keysetCache = mutableMapOf<String, Aead>()

    fun getKeyset(keysetName: String): Aead {
        // Each keyset name is read or created at most once per instance; later calls return the
        // cached Aead.
        return keysetCache.getOrPut(keysetName) {
            runCatching {
                KeysetHandle.read(io.sentry.internal.debugmeta.c_2(context, keysetName, prefName), keysetStore)
            }.getOrElse { e ->
                e.logError(this.javaClass)

                // An unreadable or undecryptable keyset is replaced and saved. Data encrypted
                // under the old keyset can no longer be decrypted. Other errors are rethrown, and
                // nothing is cached.
                when (e) {
                    is IOException, is GeneralSecurityException -> {
                        // Replace an unreadable keyset with a freshly generated one.
                        KeysetHandle.generateNew(keyTemplate).apply {
                            write(androidx.work.impl.model.c_2(context, keysetName, prefName), keysetStore)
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
