package com.jalvinor.books.viewer.main.fragment

import android.view.View
import com.google.android.material.tabs.TabLayout

/** The library screen's tab listener. */
typealias LibraryTabSelectedListener = TabSelectionListener

/** A library tab's kind is its place: 0 recent, 1 shelves, 2 purchased, 3 interests. */
val TabLayout.Tab.type: Int
    get() = position

/** The view that draws the tab. */
val TabLayout.Tab.tabView: View
    get() = view
