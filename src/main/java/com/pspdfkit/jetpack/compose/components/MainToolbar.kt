/*
 * Renders a document viewer's top toolbar in Compose. MainToolbar collects the toolbar menu
 * configuration from DocumentState and splits its default item ids into inline action ids and
 * overflow ids, then draws them in a Material 3 TopAppBar. Overflow ids appear in DropDownBox
 * behind a more-options button, and a chosen id is passed to the caller's onItemClick. The
 * expanded flag is shared by that button, the menu's dismiss, item clicks, and a listener set on
 * the fragment once its toolbar is ready. When the title is not shown in the bar, TitleBar can add
 * a bold title strip beneath it.
 */
package com.pspdfkit.jetpack.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pspdfkit.R
import com.pspdfkit.compose.theme.UiColorScheme
import com.pspdfkit.compose.theme.UiTheme
import com.pspdfkit.compose.theme.getUiColors
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.internal.ComposePdfFragment
import com.pspdfkit.internal.ToolbarMenu
import com.pspdfkit.internal.ToolbarMenuConfiguration
import com.pspdfkit.jetpack.compose.interactors.DocumentState
import io.nutrient.ui.theme.WithUiTheme
import kotlinx.coroutines.launch

/**
 * Shows one menu row per id in items, in list order. Each row's title comes from the
 * configuration, or an empty string when it has none, and itemContent draws the leading icon for
 * that id. The caller fully controls visibility through shouldShowDropDown, and dismissal only
 * calls setShouldShowDropDown, so the caller must reset its own flag there.
 */
@Composable
private fun DropDownBox(
    shouldShowDropDown: Boolean,
    items: List<Int>,
    itemContent: @Composable RowScope.(Int) -> Unit,
    setShouldShowDropDown: () -> Unit,
    configuration: ToolbarMenuConfiguration,
    onItemClick: (Int) -> Unit,
) {
    DropdownMenu(
        expanded = shouldShowDropDown,
        onDismissRequest = setShouldShowDropDown,
        modifier = Modifier.background(UiTheme.colors.mainToolbar.popup.backgroundColor),
    ) {
        items.forEach { item ->
            DropdownMenuItem(
                text = {
                    Text(
                        text = configuration.getMenuItemTitle(item) ?: "",
                        color = UiTheme.colors.mainToolbar.textColor,
                    )
                },
                onClick = { onItemClick(item) },
                leadingIcon = { Row { itemContent(item) } },
            )
        }
    }
}

/**
 * Draws the strip only when three things hold: the bar is not showing the title, a title string
 * exists, and the configuration enables the document title overlay. Otherwise it emits nothing,
 * and when it does draw, the text is capped at two lines.
 */
@Composable
private fun TitleBar(
    isDocumentTitleDisplayed: Boolean,
    activityTitle: String?,
    configuration: PdfActivityConfiguration,
) {
    if (isDocumentTitleDisplayed.not() && activityTitle != null && configuration.isShowDocumentTitleOverlayEnabled) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(UiTheme.colors.mainToolbar.backgroundColor)
                .padding(horizontal = 16.dp, vertical = 4.dp),
        ) {
            Text(
                text = activityTitle,
                color = UiTheme.colors.mainToolbar.titleTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
            )
        }
    }
}

/**
 * When overflowItem is null, actionItem also draws the overflow rows. onItemClick is invoked only
 * for items picked from the overflow menu; clicks on inline items are handled inside whatever
 * actionItem draws.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainToolbar(
    modifier: Modifier = Modifier,
    documentState: DocumentState,
    scheme: UiColorScheme = getUiColors(),
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    navigationIcon: (@Composable RowScope.() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    actionItem: @Composable RowScope.(Int) -> Unit = {},
    overflowItem: (@Composable RowScope.(Int) -> Unit)? = null,
    onItemClick: ((Int) -> Unit)? = null,
) {
    val context = LocalContext.current
    val coroutine = rememberCoroutineScope()
    var expanded by remember { mutableStateOf(false) }
    val toolbarConfiguration by documentState.menuConfigurationState.collectAsState()
    // Recomputed only when documentState.title changes. The configured activity title wins over
    // the document title, and an empty string is used when both are null, so a change to
    // configuration.activityTitle alone does not refresh this value.
    val activityTitle by remember(documentState.title) {
        mutableStateOf(documentState.configuration.activityTitle ?: documentState.title ?: "")
    }
    // Read once from a boolean resource and kept for the life of the composition. It decides
    // whether the title is placed in the bar or in TitleBar below it.
    val isDocumentTitleDisplayed by remember {
        mutableStateOf(context.resources.getBoolean(R.bool.pspdf__display_document_title_in_actionbar))
    }
    var selectedItem by remember { mutableIntStateOf(0) }
    val pdfFragment = documentState.fragment

    // Keyed on the fragment, so the listeners are registered again whenever DocumentState exposes
    // a different fragment, and nothing is registered while the fragment is null.
    LaunchedEffect(pdfFragment) {
        if (documentState.fragment != null) {
            val fragment = documentState.fragment as ComposePdfFragment
            // The overflow listener is attached only after the fragment reports that its toolbar
            // is ready, so open or close requests made before that point are not observed here.
            fragment.setOnToolbarReadyListener {
                coroutine.launch {
                    documentState.fragment
                }
                // The fragment reports when the overflow drop-down should open or close.
                fragment.setOnOverflowMenuExpandedListener { expanded = it }
            }
        }
    }
    // Both lists are rebuilt only when the collected configuration changes. Together they
    // partition defaultMenuItemIds, so each id lands in exactly one of them.
    val toolbarItems by remember(toolbarConfiguration) { mutableStateOf(toolbarConfiguration.getActionMenu()) }
    val actionMenu by remember(toolbarConfiguration) { mutableStateOf(toolbarConfiguration.getHiddenMenu()) }

    WithUiTheme(scheme) {
        Column(modifier = modifier) {
            TopAppBar(
                title = {
                    if (isDocumentTitleDisplayed) {
                        Text(text = activityTitle)
                    }
                },
                navigationIcon = { navigationIcon?.let { Row(content = it) } },
                actions = {
                    actions()
                    toolbarItems.forEach { actionItem(it) }
                    if (actionMenu.isNotEmpty()) {
                        // The Box anchors the DropdownMenu to the more-options button so the popup
                        // opens at the button's position. The button and menu appear only when at
                        // least one id is hidden.
                        Box {
                            IconButton(onClick = { expanded = true }) {
                                Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
                            }
                            DropDownBox(
                                expanded,
                                actionMenu,
                                overflowItem ?: actionItem,
                                { expanded = false },
                                toolbarConfiguration,
                            ) { item ->
                                selectedItem = item
                                // A DropdownMenuItem click does not dismiss the menu by itself, so
                                // the flag is cleared here as well as in onDismissRequest.
                                expanded = false
                                onItemClick?.invoke(item)
                            }
                        }
                    }
                },
                windowInsets = windowInsets,
            )
            // Placed after the TopAppBar in the Column, so the strip sits directly below the bar.
            TitleBar(isDocumentTitleDisplayed, activityTitle, documentState.configuration)
        }
    }
}

/**
 * For example, ids [10, 11, 12] with show-as-action values [2, 0, 2] give [10, 12] here, in their
 * original order, and [11] from getHiddenMenu.
 */
private fun ToolbarMenu.Configuration.getActionMenu(): List<Int> {
    return defaultMenuItemIds.filter { getShowAsAction(it) == 2 }
}

private fun ToolbarMenu.Configuration.getHiddenMenu(): List<Int> {
    return defaultMenuItemIds.filter { getShowAsAction(it) != 2 }
}
