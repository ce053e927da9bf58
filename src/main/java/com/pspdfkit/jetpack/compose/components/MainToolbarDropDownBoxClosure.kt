/*
 * Renders the body of a dropdown menu: one DropdownMenuItem for each menu id, with an icon and a
 * label taken from the MenuConfiguration, followed by any extra overflow content the caller
 * supplies. The class is itself a composable ColumnScope lambda, so it can be passed straight in
 * as a DropdownMenu's content. The click callback receives the item's id and is called only when
 * the configuration reports that id as visible.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource

import com.pspdfkit.internal.MenuConfiguration

internal class MainToolbarDropDownBoxClosure(
    private val menuItems: List<Int>,
    private val overFlowActions: (@Composable ColumnScope.(Color) -> Unit),
    private val configuration: MenuConfiguration,
    private val onClick: (Int) -> Unit,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(dropdownMenuScope: ColumnScope) {
        // Items appear in the order of menuItems; an empty list leaves only the caller's overflow
        // content in the menu.
        menuItems.forEach {
            DropdownMenuItem(
                text = MainToolbarDropDownBoxClosure1x1x1(configuration, it),
                onClick = {
                    // Only enabled items forward the click.
                    if (configuration.isVisible(it)) {
                        onClick(it)
                    }
                },
                leadingIcon = {
                    Image(
                        painterResource(configuration.icon(it)),
                        configuration.title(it),
                        colorFilter = ColorFilter.tint(Color(configuration.tint()))
                    )
                }
            )
        }
        // Caller-supplied entries always come after the id-based items and get the same
        // configuration tint, so their colour matches the built-in icons.
        overFlowActions(
            dropdownMenuScope,
            Color(configuration.tint())
        )
    }
}
