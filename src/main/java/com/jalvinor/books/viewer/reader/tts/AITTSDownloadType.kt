/*
 * Names the two downloadable AI TTS assets, the speaker voices and the license. For each, it gives
 * the folder the asset is saved into and the zip URL it is fetched from.
 */
package com.jalvinor.books.viewer.reader.tts

import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.main.AiTtsPreferences
import java.io.File

enum class AITTSDownloadType {
    SPEAKER,
    LICENSE,
    ;

    val saveDirectory
        get() = when (this) {
            // Voices go straight into the default book directory, while the license goes into its
            // voices/ko_kr subfolder.
            SPEAKER -> File(ViewerUtils.getDefaultBookDir().absolutePath)
            LICENSE -> File(ViewerUtils.getDefaultBookDir(), "voices/ko_kr")
        }

    val downloadUrl: String
        get() {
            // Both names are rebuilt on every get, so the URLs follow the current suffix
            // preference and library version.
            val licenseFileSubName = "TTS-SDN_KOR_License" + AiTtsPreferences.aiTtsLicenseFileSuffix
            val voiceFileSubName = "voices_" + AITTSVersionChecker.getLibraryVersion().toString()

            return when (this) {
                SPEAKER -> {
                    "https://viewer-ota.ridicdn.net/selvy_voices/android/" + voiceFileSubName + ".zip"
                }
                LICENSE -> {
                    "https://viewer-ota.ridicdn.net/selvy_voices/license/v2/" + licenseFileSubName + ".dat.zip"
                }
            }
        }
}
