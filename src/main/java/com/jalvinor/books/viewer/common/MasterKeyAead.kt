/*
 * Implements Tink's Aead over the JCA cipher, so keysets can be sealed with a raw master key held
 * by the manager; each call builds a fresh cipher and key, and decrypt reads back the layout
 * encrypt writes.
 */
package com.jalvinor.books.viewer.common

import com.google.crypto.tink.Aead
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts the stored keysets with the manager's master key (AES-GCM, a random 12-byte IV in
 * front of each ciphertext, the associated data bound in).
 */
class MasterKeyAead(private val manager: EncryptedKeysetManager) : Aead {
    /**
     * Rebuilt from manager.masterKey on every use, so each call sees the manager's current key.
     */
    private val key get() = SecretKeySpec(manager.masterKey, "AES")

    override fun encrypt(plaintext: ByteArray, associatedData: ByteArray?): ByteArray {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        associatedData?.let { cipher.updateAAD(it) }
        // JCA's GCM appends the 16-byte tag, so 10 bytes of plaintext come out as 12 + 10 + 16 =
        // 38 bytes.
        return iv + cipher.doFinal(plaintext)
    }

    override fun decrypt(ciphertext: ByteArray, associatedData: ByteArray?): ByteArray {
        if (ciphertext.size < IV_SIZE) throw GeneralSecurityException("ciphertext too short")
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, ciphertext, 0, IV_SIZE))
        associatedData?.let { cipher.updateAAD(it) }
        return cipher.doFinal(ciphertext, IV_SIZE, ciphertext.size - IV_SIZE)
    }

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
        const val TAG_BITS = 128
    }
}
