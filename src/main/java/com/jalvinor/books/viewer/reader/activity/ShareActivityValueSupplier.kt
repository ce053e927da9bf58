/*
 * Supplies one value per selector code, typed as Any so each caller casts the result: the view
 * model, web views, binding views, intent extras, or a cache directory for share images.
 */
package com.jalvinor.books.viewer.reader.activity

import android.graphics.Color
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel
import java.io.File
import org.apache.commons.text.StringEscapeUtils

class ShareActivityValueSupplier(val activity: ShareActivity, val selector: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (selector) {
            0 -> activity.let { ViewModelProvider(it)[ShareViewModel::class] }
            1 -> activity.createWebView()
            2 -> activity.binding.bottomBar.container
            3 -> activity.viewModel.settings
            // Each intent extra read with !! throws if the launching intent omitted it.
            4 -> activity.intent.getStringExtra("url")!!
            // Returns Unit, since recreate has no result.
            5 -> activity.recreate()
            6 -> activity.intent.getStringExtra("memo")!!
            7 -> StringEscapeUtils.escapeHtml4(activity.intent.getStringExtra("text")!!.replace("\u00A0", " ", true))
            8 -> activity.intent.getStringExtra("title")!!
            9 -> activity.intent.getStringExtra("author")!!
            10 -> File(activity.cacheDir, "share-images")
            // Reading value forces all three lazy web views to be created.
            11 -> arrayOf<WebView>(
                activity.primaryWebViewLazy.value,
                activity.squareWebViewLazy.value,
                activity.verticalWebViewLazy.value
            )
            12 -> activity.binding.container
            13 -> activity.binding.webView.apply { setBackgroundColor(Color.TRANSPARENT) }
            else -> activity.createWebView()
        }
    }
}
