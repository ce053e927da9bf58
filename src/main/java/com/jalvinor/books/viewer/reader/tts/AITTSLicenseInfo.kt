/*
 * Holds three license strings; @Keep stops shrinking from renaming or removing it.
 */
package com.jalvinor.books.viewer.reader.tts

import androidx.annotation.Keep

@Keep
data class AITTSLicenseInfo(
    val licenseExpireDate: String,
    val licenseHash: String,
    val licenseSuffix: String
)
