// Stand-in for the Naver login SDK's banner that offers the Naver app: a plain view; a() hides it.
package com.navercorp.nid.oauth.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class DownloadBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun a() {
        visibility = GONE
    }
}
