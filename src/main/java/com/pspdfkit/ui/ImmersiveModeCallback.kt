package com.pspdfkit.ui

/**
 * Single abstract method, so a Kotlin lambda can be passed directly.
 */
fun interface ImmersiveModeCallback {
    /**
     * Called when document view changes immersive mode to enabled or disabled state.
     *
     * @param isImmersiveEnabled true if immersive mode was enabled or false if it was disabled.
     */
    fun isImmersiveModeEnabled(isImmersiveEnabled: Boolean)
}
