/*
 * Shows a toolbar screen with a custom action-bar title and the saved theme; its home button
 * closes it.
 */
package com.jalvinor.books.viewer.common.activity

import android.os.Bundle
import android.view.MenuItem
import com.jalvinor.books.viewer.common.ActionBarHelper
import com.jalvinor.books.viewer.main.ThemeHelper

class ReplaceDeviceActivityUniversal: BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that views created during that call
        // already use the saved theme.
        setTheme(ThemeHelper.getSavedTheme(this))

        ActionBarHelper.setCustomView(
            this,
            "\uae30\uae30 \ub300\uccb4"
        )

        super.onCreate(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when(item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }
}
