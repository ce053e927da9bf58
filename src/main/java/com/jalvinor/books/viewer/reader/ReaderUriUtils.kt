package com.jalvinor.books.viewer.reader

import android.net.Uri

object ReaderUriUtils {
    /** The url with the app's utm tags and the given campaign added (tags it carries stay). */
    @JvmStatic
    fun appendUtmCampaign(url: String, utmCampaign: String): Uri = addUtmParams(url, utmCampaign)
}
