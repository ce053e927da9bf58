/*
 * Forwards each page chosen in the page-change view to the fragment's setPageAndLoad.
 */
package com.solnovex.ridi.main.fragment

import com.solnovex.ridi.main.view.cloud.PageChangeListener

class PageSelectListener internal constructor(private val fragment: CloudFragment) : PageChangeListener {
    override fun onPageSelected(page: Int) {
        fragment.setPageAndLoad(page)
    }
}
