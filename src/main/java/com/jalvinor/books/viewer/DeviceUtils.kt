package com.jalvinor.books.viewer

/** What kind of device the app runs on. */
object DeviceUtils {
    /** A tablet-sized screen (phones are kept in portrait). */
    @JvmStatic
    fun isTablet(): Boolean = ViewerUtils.isTabletDevice()
}
