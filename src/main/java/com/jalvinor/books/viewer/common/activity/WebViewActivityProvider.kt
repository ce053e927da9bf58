/*
 * Supplies a lazily read value for the web view activity. Mode 0 finds the web view fragment by
 * id. Mode 1 reads the denied host suffixes from the intent, and any other mode reads the
 * finishing ones, either possibly null.
 */
package com.jalvinor.books.viewer.common.activity

import com.jalvinor.books.viewer.common.fragment.WebViewFragment

class WebViewActivityProvider(
    val activity: WebViewActivity,
    val mode: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (mode) {
            0 -> activity.supportFragmentManager.findFragmentById(2131362543) as WebViewFragment
            1 -> activity.intent.getStringArrayExtra("denied_host_suffixes")
            else -> activity.intent.getStringArrayExtra("finishing_host_suffixes")
        }
    }
}
