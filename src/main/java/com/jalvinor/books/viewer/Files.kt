package com.jalvinor.books.viewer

import java.io.File

/** Where the reader finds the app's own data files. */
object Files {
    /** The key material the book keys are unlocked with (the same value the PDF reader passes). */
    @JvmStatic
    fun getSecretKeyPath(): String = ViewerUtils.getAppValue()

    /** The folder of the downloaded data files (e.g. spine_blacklists, which BlacklistDownloader keeps there). */
    @JvmStatic
    fun getDataDir(): File = ViewerUtils.getDefaultBookDir()
}

/** The spine blacklists read so far, by book id prefix, and the length limit of entries without one. */
object SpineBlacklists {
    @JvmStatic
    val cache: MutableMap<String, Any?> = HashMap()

    /** A spine shorter than this (in characters) is blacklisted when its entry names no max_length. */
    @JvmStatic
    var defaultMaxLength: Int = 0
}
