/*
 * Forwards any click on its view to the fragment's download-all confirmation step.
 */
package com.solnovex.ridi.main.fragment

import android.view.View

internal class ActionClickListener internal constructor(private val fragment: CloudFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.confirmDownloadAll()
    }
}
