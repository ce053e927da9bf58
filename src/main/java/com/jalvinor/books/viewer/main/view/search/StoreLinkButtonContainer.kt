/*
 * Hosts a button that opens the bookstore page through the app and sizes it to the screen width
 * bucket less 32dp. The width is recalculated after inflation and again on every configuration
 * change, so rotation resizes the button.
 */
package com.jalvinor.books.viewer.main.view.search

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.dpToPx
import com.jalvinor.books.helper.view.findView
import com.jalvinor.books.helper.view.inflate
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.main.activity.MainActivityUniversal

class StoreLinkButtonContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {
    /**
     * The button is inflated during construction so that the init block, which runs after this
     * initializer, can attach its click listener.
     */
    private val storeLinkButton: ViewGroup = inflate(R.layout.store_link_btn_container)
            .findView(R.id.store_link_btn)

    init {
        storeLinkButton.setOnClickListener {
            RidibooksApp.getInstance().openUrl(context, "https://bookstore.example")
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        updateWidth()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateWidth()
    }

    private fun updateWidth() {
        val params = storeLinkButton.layoutParams
        // The bucket is treated as dp, so a bucket of 360 gives 328dp, which is then converted to
        // pixels.
        params.width = dpToPx(MainActivityUniversal.getScreenWidthBucket(context) - 32)
    }
}
