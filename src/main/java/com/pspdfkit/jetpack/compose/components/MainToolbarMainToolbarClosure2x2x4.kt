/*
 * Builds the trailing actions of the main toolbar row. Each id in the action-icon list becomes an
 * icon button whose click toggles that view in the document state. Next, the caller's actions are
 * drawn with the configuration tint. Last, when there are overflow ids or overflow content, a
 * more-button opens a dropdown whose body is a MainToolbarDropDownBoxClosure. The expanded flag is
 * shared state: the more-button flips it, and both dismissing the menu and choosing an entry clear
 * it.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.pspdfkit.internal.MenuConfiguration
import com.pspdfkit.jetpack.compose.interactors.DocumentState

internal class MainToolbarMainToolbarClosure2x2x4(
    private val actions: (@Composable RowScope.(Color) -> Unit),
    private val overFlowActions: (@Composable ColumnScope.(Color) -> Unit)?,
    private val actionIconsDelegate: MutableState<List<Int>>,
    private val menuConfigurationDelegate: State<MenuConfiguration>,
    private val documentState: DocumentState,
    private val overFlowIconsDelegate: MutableState<List<Int>>,
    private val expandedDelegate: MutableState<Boolean>,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(topAppBar: RowScope) {
        actionIcons(actionIconsDelegate).let { icons ->
            for (icon in icons) {
                IconButton(
                    onClick = {
                        // Only enabled items toggle their view.
                        if (menuConfiguration(menuConfigurationDelegate).isVisible(icon)) {
                            documentState.toggleView(icon)
                        }
                    },
                ) {
                    // The tint combines a per-id colour with the per-id blendMode value used as
                    // alpha, so an id can be shown faded without its colour changing.
                    Icon(
                        painterResource(menuConfiguration(menuConfigurationDelegate).icon(icon)),
                        menuConfiguration(menuConfigurationDelegate).title(icon),
                        tint = Color(menuConfiguration(menuConfigurationDelegate).color(icon))
                            .copy(alpha = menuConfiguration(menuConfigurationDelegate).blendMode(icon))
                    )
                }
            }
        }
        // Caller actions follow the built-in buttons and use the general configuration tint rather
        // than per-id colours.
        actions(
            topAppBar,
            Color(menuConfiguration(menuConfigurationDelegate).tint())
        )

        // With no overflow ids and a null overFlowActions, both the more-button and the dropdown
        // are left out.
        if (overFlowIcons(overFlowIconsDelegate).isNotEmpty() || overFlowActions != null) {
            IconButton(onClick = { expandedDelegate.setExpanded(!expandedDelegate.isExpanded()) }) {
                Icon(Icons.Default.MoreVert, contentDescription = null)
            }
            // A null overFlowActions is replaced by an empty block, so the dropdown then lists
            // only the overflow ids.
            DropdownMenu(
                expanded = expandedDelegate.isExpanded(),
                onDismissRequest = { expandedDelegate.setExpanded(false) },
                content = MainToolbarDropDownBoxClosure(
                    overFlowIcons(overFlowIconsDelegate),
                    overFlowActions ?: {},
                    menuConfiguration(menuConfigurationDelegate),
                ) {
                    // The menu collapses before the view is toggled. The dropdown body calls this
                    // callback only for ids that the configuration reports as visible.
                    expandedDelegate.setExpanded(false)
                    documentState.toggleView(it)
                },
            )
        }
    }
}
