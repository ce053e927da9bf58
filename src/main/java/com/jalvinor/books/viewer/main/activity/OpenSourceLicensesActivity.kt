/*
 * Shows the open source licenses screen: a themed activity whose frame holds the license library's
 * fragment, with an up arrow that closes the screen.
 */
package com.jalvinor.books.viewer.main.activity

import android.os.Bundle
import android.view.MenuItem
import com.mikepenz.aboutlibraries.LibsBuilder
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.isDarkTheme

class OpenSourceLicensesActivity : BaseActivity() {

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTheme(R.style.Theme_RidiBooks)
        setContentViewWithInsets(R.layout.activity_open_source_licenses)

        title = "오픈소스 라이선스"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The license library lists the libraries it knows; versions are hidden and license texts
        // shown.
        val fragment = LibsBuilder()
            .withVersionShown(false)
            .withLicenseShown(true)
            .supportFragment()

        supportFragmentManager.beginTransaction()
            .replace(R.id.frame, fragment, null)
            .commit()
    }

    override fun getBackgroundColor(): Int? {
        // These are ARGB colour ints: opaque black for the dark theme, opaque white otherwise.
        return if (isDarkTheme()) -0x1000000 else -0x1
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home item is the up arrow enabled in onCreate. Other items return false, so the
            // framework keeps handling them.
            android.R.id.home -> {
                finish()
                true
            }
            else -> false
        }
    }
}
