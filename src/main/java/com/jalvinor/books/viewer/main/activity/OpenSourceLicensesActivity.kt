package com.jalvinor.books.viewer.main.activity

import android.os.Bundle
import android.view.MenuItem
import com.mikepenz.aboutlibraries.LibsBuilder
import com.mikepenz.aboutlibraries.h_2
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.ThemeKt

class OpenSourceLicensesActivity : BaseActivity() {

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The theme is set after super.onCreate and before the layout is inflated, so the content
        // view uses it.
        setTheme(R.style.Theme_RidiBooks)
        setContentLayout(R.layout.activity_open_source_licenses)

        title = "오픈소스 라이선스"
        supportActionBar?.t(true)

        // The generated field list feeds the license library; versions are hidden and license
        // texts shown.
        val fragment = LibsBuilder()
            .withFields(h_2::class.java.fields)
            .withVersionShown(false)
            .withLicenseShown(true)
            .supportFragment()

        val transaction = androidx.fragment.app.a_2(supportFragmentManager)
        transaction.e(R.id.frame, fragment, null)
        transaction.j()
    }

    override fun statusBarColor(): Int {
        // Returns opaque black in night mode and opaque white otherwise, as ARGB ints.
        return if (ThemeKt.isNightMode()) -0x1000000 else -0x1
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up button closes the screen rather than navigating to a parent.
            android.R.id.home -> {
                finish()
                true
            }
            else -> false
        }
    }
}
