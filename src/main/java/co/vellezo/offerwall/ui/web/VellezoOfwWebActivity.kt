/*
 * Shows a web page in a fragment. It reads the "url" and "title" extras and closes at once when
 * the URL is absent. Otherwise it creates the web fragment class, passes it both values as
 * arguments and places it in content_view. Insets handed to setupContent become padding on the
 * root view.
 */
package co.vellezo.offerwall.ui.web

import android.os.Bundle
import android.view.View
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.utils.OfferwallUtils
import androidx.core.graphics.Insets

class VellezoOfwWebActivity : BaseActivity() {

    /**
     * Looked up lazily on first use, which happens after setContentView has inflated the layout.
     */
    private val webRoot by lazy {
        findViewById<View>(R.id.web_root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.offerwall_act_offerwall_web)

        val url = intent.getStringExtra("url")
        if (url == null) {
            finish()
        } else {
            // A missing title is passed on as an empty string.
            val title = intent.getStringExtra("title").orEmpty()
            // The cache helper's fragment class is used when a cache helper exists; otherwise the
            // default class is used.
            val c = VellezoInternal.cacheHelper?.webFragmentClass ?: VellezoInternal.webFragmentClass

            // newInstance needs a public no-argument constructor, and the cast throws if the class
            // is not a BaseFragment.
            val fragment = c.newInstance() as BaseFragment
            fragment.arguments = Bundle().apply {
                putString("url", url)
                putString("title", title)
            }
            OfferwallUtils.replaceFragment(this, fragment, R.id.content_view)
        }
    }

    override fun setupContent(insets: Insets) {
        webRoot.setPadding(insets.left, insets.top, insets.right, insets.bottom)
    }
}
