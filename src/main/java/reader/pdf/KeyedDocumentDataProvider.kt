package reader.pdf

import com.jalvinor.books.viewer.common.library.models.Book
import com.pspdfkit.document.providers.DataProvider
import java.io.RandomAccessFile
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Serves the book's PDF file, stored encrypted with the book's key (AES/ECB with PKCS#7 padding,
 * as the app's downloaded content is stored), to the PDF document loader. ECB blocks decrypt on
 * their own, so any range of the plain file is read by decrypting only the 16-byte blocks it spans.
 */
class KeyedDocumentDataProvider(private val book: Book, key: ByteArray) : DataProvider {
    private val keySpec = SecretKeySpec(key, "AES")
    private val file = RandomAccessFile(book.pdfFile, "r")
    private val encryptedSize = file.length()

    /** The plain size: the encrypted size less the padding that the last block ends with. */
    private val plainSize: Long by lazy {
        if (encryptedSize < BLOCK) {
            0L
        } else {
            val last = decryptBlocks(encryptedSize - BLOCK, BLOCK)
            val padding = last[BLOCK - 1].toInt() and 0xff
            encryptedSize - if (padding in 1..BLOCK) padding else 0
        }
    }

    override fun getSize(): Long = plainSize

    override fun read(size: Long, offset: Long): ByteArray {
        val end = minOf(offset + size, plainSize)
        if (offset < 0 || offset >= end) return ByteArray(0)
        // The blocks holding [offset, end), e.g. offset 20 and size 10 read the block at 16.
        val firstBlock = offset / BLOCK * BLOCK
        val lastBlockEnd = (end + BLOCK - 1) / BLOCK * BLOCK
        val plain = decryptBlocks(firstBlock, (lastBlockEnd - firstBlock).toInt())
        val from = (offset - firstBlock).toInt()
        return plain.copyOfRange(from, from + (end - offset).toInt())
    }

    override fun getUid(): String = book.bookId

    override fun getTitle(): String = book.title

    override fun release() {
        file.close()
    }

    private fun decryptBlocks(position: Long, length: Int): ByteArray {
        val encrypted = ByteArray(length)
        synchronized(file) {
            file.seek(position)
            file.readFully(encrypted)
        }
        return Cipher.getInstance("AES/ECB/NoPadding").run {
            init(Cipher.DECRYPT_MODE, keySpec)
            doFinal(encrypted)
        }
    }

    private companion object {
        const val BLOCK = 16
    }
}
