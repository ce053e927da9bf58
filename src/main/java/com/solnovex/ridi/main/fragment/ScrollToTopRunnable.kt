/*
 * When run, selects the first list row, scrolling the list to the top.
 */
package com.solnovex.ridi.main.fragment

internal class ScrollToTopRunnable internal constructor(private val fragment: CloudFragment) : Runnable {

    override fun run() {
        fragment.listView.setSelection(0)
    }
}
