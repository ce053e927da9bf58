package com.jalvinor.books.viewer

object DeviceNameDefaults {
    /** The device name when neither the name list nor the build names give one. */
    const val fallbackName = "Android"
}
