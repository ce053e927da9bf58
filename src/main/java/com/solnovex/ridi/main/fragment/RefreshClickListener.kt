/*
 * On click, leaves search mode and then reloads the fragment's list.
 */
package com.solnovex.ridi.main.fragment

import android.view.View

internal class RefreshClickListener internal constructor(private val fragment: CloudFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.exitSearchMode()
        fragment.reload()
    }
}
