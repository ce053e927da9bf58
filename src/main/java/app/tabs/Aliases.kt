package app.tabs

import com.google.android.material.tabs.TabLayout

// Material's tab and tab selection listener under the names the app's files import from this package.
typealias ListItemHolder = TabLayout.Tab
typealias TabSelectionCallback = TabLayout.OnTabSelectedListener
