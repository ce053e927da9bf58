package com.jalvinor.books.viewer.common

import java.io.IOException

/** Downloads of book files to the device. */
object BookFileDownloader {
    /** The device has no room left for a book file; read as out-of-space like the system's error. */
    class InsufficientSpaceException : IOException("No space left on device")
}

/** The book files on the device; the log lines about their space are written under its name. */
class BookFileStorage
