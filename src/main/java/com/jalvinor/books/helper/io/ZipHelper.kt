package com.jalvinor.books.helper.io

import java.io.IOException

object ZipHelper {
    /** An entry that had to be encrypted could not be. */
    class EncryptionFailedException(entryName: String) : IOException("encryption failed: $entryName")

    /** The entry needs no encryption and is written as it is. */
    class EncryptionUnnecessaryException(entryName: String) : IOException("encryption unnecessary: $entryName")
}
