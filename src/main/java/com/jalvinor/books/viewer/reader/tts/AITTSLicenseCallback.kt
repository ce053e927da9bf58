/*
 * Receives the fetched license info and stores it on AITTSLicenseManager. Unless the stored
 * license is still current, it saves the new suffix and starts a LICENSE download through
 * AITTSVoiceDownloader. A null license info does nothing.
 */
package com.jalvinor.books.viewer.reader.tts

import com.jalvinor.books.viewer.main.AiTtsPreferences

class AITTSLicenseCallback(val forceLicenseUpdate: Boolean, val notifyOnError: Boolean): (licenseInfo: AITTSLicenseInfo?) -> Unit {
    override fun invoke(licenseInfo: AITTSLicenseInfo?) {
        licenseInfo?.let {
            AITTSLicenseManager.licenseInfo = it
            val isExpireDateBeforeToday =
                AiTtsPreferences.aiTtsLicenseExpireDate < com.android.billingclient.api.a_2.e()
            val isNewLicense = AiTtsPreferences.aiTtsLicenseHash == it.licenseHash

            // Returns early only when all three hold: the date check passes, the stored hash
            // equals the received one, and no forced update was asked for.
            if (isExpireDateBeforeToday.not() && isNewLicense && forceLicenseUpdate.not()) {
                return
            }

            AiTtsPreferences.aiTtsLicenseFileSuffix = it.licenseSuffix

            AITTSVoiceDownloader.startDownload(AITTSDownloadType.LICENSE, notifyOnError)
        }
    }
}
