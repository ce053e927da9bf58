/*
 * Click listener for a DownloadBanner. Action 0 hides the banner with View.GONE, and every other
 * action value, including 1, calls the banner's a() instead.
 */
package app.click

import android.view.View
import com.navercorp.nid.oauth.view.DownloadBanner

internal class DownloadBannerClickListener(
    private val banner: DownloadBanner,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                banner.setVisibility(View.GONE)
            }
            1 -> {
                banner.a()
            }
            else -> {
                banner.a()
            }
        }
    }
}
