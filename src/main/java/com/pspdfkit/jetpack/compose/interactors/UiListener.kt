package com.pspdfkit.jetpack.compose.interactors

import com.pspdfkit.listeners.scrolling.ScrollState

/**
 * A class holding listeners for UI-related events.
 *
 * @property onImmersiveModeEnabled A callback function to be invoked when immersive mode is enabled or disabled.
 * @property onDocumentScroll A callback function to be invoked when the document is scrolled.
 */
class UiListener(
    val onImmersiveModeEnabled: ((Boolean) -> Unit)? = null,
    val onDocumentScroll: ((ScrollState) -> Unit)? = null,
)
