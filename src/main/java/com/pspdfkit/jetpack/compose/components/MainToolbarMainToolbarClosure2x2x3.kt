/*
 * Wraps a caller's navigation icon so that it is drawn with the tint of the menu configuration,
 * which is read through the configuration state each time this composes.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import com.pspdfkit.internal.MenuConfiguration

internal class MainToolbarMainToolbarClosure2x2x3(
    private val navigationIcon: (@Composable (Color) -> Unit),
    private val menuConfigurationDelegate: State<MenuConfiguration>,
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        navigationIcon(
            Color(menuConfiguration(menuConfigurationDelegate).tint()),
        )
    }
}
