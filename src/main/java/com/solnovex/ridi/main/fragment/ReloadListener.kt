/*
 * Reloads the fragment whenever the reload view asks for it.
 */
package com.solnovex.ridi.main.fragment

import com.solnovex.ridi.common.view.OnReloadListener

internal class ReloadListener internal constructor(private val fragment: CloudFragment) : OnReloadListener {
    override fun onReload() {
        fragment.reload()
    }
}
