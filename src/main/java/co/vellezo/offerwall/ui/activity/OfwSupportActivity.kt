/*
 * Help web view activity whose loading indicator is a view built by reflection from the configured
 * class and attached to the window's root view.
 */
package co.vellezo.offerwall.ui.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.HelpWebViewActivity

open class OfwSupportActivity : HelpWebViewActivity() {
  final override fun setLoading(show: Boolean) {
    // Only show=true does anything. A missing constructor or a non-View result is caught by
    // runCatching, and no view is added.
    if (show) runCatching {
      val loadingView = VellezoInternal.webViewParams.run {
        VellezoInternal.getInstance()
        configClass
            .getDeclaredConstructor(Context::class.java)
            .newInstance(this@OfwSupportActivity)
      }
      // Only a View instance gets past the type check
      if (loadingView !is View) {
        throw ClassCastException()
      }
      (window.decorView.rootView as ViewGroup).addView(loadingView)
    }.exceptionOrNull()?.run {
      message
    }
  }
}
