/*
 * Hosts a View-based settings top bar inside Compose and, on tablets, gives it a top inset equal
 * to the status bar height. An invisible Spacer padded by the status bar is measured in pixels
 * into remembered state, and AndroidView's update block reads that state. Because update reads it,
 * the block runs again once measurement replaces the initial 0. For example, a 72px status bar
 * leads to setTopInset(72) on that second update pass.
 */
package com.pspdfkit.ui.settings.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.viewinterop.AndroidView

import com.pspdfkit.R
import com.pspdfkit.internal.DialogStyle
import com.pspdfkit.internal.LayoutUtils
import com.pspdfkit.internal.SettingsTopbarView

import kotlin.Unit

/**
 * dialogStyle reaches the view only through factory, which runs once, so later style changes do
 * not restyle the view.
 */
@Composable
fun SettingsTopbar(
    modifier: Modifier = Modifier,
    dialogStyle: DialogStyle,
    onSettingsClose: () -> Unit
) {
    val topBarInset = remember { mutableIntStateOf(0) }

    Box {
        AndroidView(
            factory = { context -> SettingsTopbarView(context, dialogStyle) },
            modifier = modifier,
            update = { view ->
                view.id = R.id.pspdf__electronic_signatures_layout_title_view
                view.setTitle(R.string.pspdf__activity_menu_settings)
                view.setBackButtonOnClickListener { onSettingsClose() }
                view.showDrawerIndicator(true, false)

                if (LayoutUtils.isTablet(view.resources)) {
                    view.setTopInset(topBarInset.intValue)
                }
            },
        )
        // Measures the status bar height, which is used as the title view's top inset on tablets.
        Box(Modifier.onSizeChanged { topBarInset.intValue = it.height }) {
            Spacer(Modifier.statusBarsPadding())
        }
    }
}
