/*
 * Checks that CryptoUtils.decrypt undoes AES/ECB/PKCS5Padding encryption made with the same
 * 16-byte key.
 */
package crypto

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class CryptoUtilsTest {

    @Test
    fun encryptedPageDataIsDecryptedWithTheSameKey() {
        val key = "0123456789abcdef".toByteArray()
        // 1000 is not a multiple of the 16-byte block (1000 / 16 = 62.5), so the padding must be
        // stripped for the arrays to match.
        val page = ByteArray(1000) { (it * 7).toByte() }
        val stored = Cipher.getInstance("AES/ECB/PKCS5Padding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
            doFinal(page)
        }

        assertArrayEquals(page, CryptoUtils.decrypt(key, stored))
    }
}
