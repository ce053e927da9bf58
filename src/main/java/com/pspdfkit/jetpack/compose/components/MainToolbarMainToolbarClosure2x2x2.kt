/*
 * Draws the toolbar title. A title composable supplied by the caller takes priority and receives
 * the title text. Otherwise the text is shown in the main toolbar's theme text colour, but only
 * when the title-in-action-bar flag is set; when the flag is not set, nothing is drawn.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.pspdfkit.compose.theme.UiTheme

internal class MainToolbarMainToolbarClosure2x2x2(
    private val customTitle: (@Composable (String) -> Unit)?,
    private val titleNameDelegate: MutableState<String>,
    private val titleInActionBarDelegate: MutableState<Boolean>,
    ) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        if (customTitle != null) {
            customTitle(mainToolbarTitle(titleNameDelegate))
        } else if (isTitleInActionBar(titleInActionBarDelegate)) {
            Text(
                mainToolbarTitle(titleNameDelegate),
                color = UiTheme.colors.mainToolbar
                    .textColor,
            )
        }
    }
}
