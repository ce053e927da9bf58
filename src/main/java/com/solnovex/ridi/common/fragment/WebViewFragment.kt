/*
 * A fragment that hosts a web view, a spinner and a network error view, each bound lazily from its
 * layout. Once the view exists it enables JavaScript and DOM storage, turns off form and password
 * saving, and attaches a listener that gives the web view focus on touch. Before Lollipop, cookie
 * syncing starts on resume and stops on pause. When the view is torn down, the web view stops
 * loading, is detached from its parent and is destroyed.
 */
package com.solnovex.ridi.common.fragment

import android.app.Fragment
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import com.solnovex.ridi.R
import com.solnovex.ridi.RidibooksApp
import com.solnovex.ridi.common.helper.bindView
import com.solnovex.ridi.common.view.NetworkErrorView
import com.solnovex.ridi.main.mainLogTag

open class WebViewFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RidibooksApp.logTag(mainLogTag())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView.setOnTouchListener(FocusOnTouchListener)

        webView.settings.apply {
            saveFormData = false
            javaScriptEnabled = true
            domStorageEnabled = true
            // This is called on the web view itself, not on the settings receiver, even though it
            // sits inside the apply block.
            webView.setVerticalScrollbarOverlay(true)
            savePassword = false
            pluginState = WebSettings.PluginState.ON
        }
    }

    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            @Suppress("DEPRECATION")
            CookieSyncManager.getInstance().startSync()
        }
    }

    override fun onPause() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            @Suppress("DEPRECATION")
            CookieSyncManager.getInstance().stopSync()
        }

        super.onPause()
    }

    override fun onDestroyView() {
        webView.apply {
            stopLoading()
            (parent as ViewGroup).removeView(this)
            destroy()
        }

        super.onDestroyView()
    }

    val webView: WebView by bindView(R.id.web_view)
    val spinner: ProgressBar by bindView(R.id.spinner)
    val errorView: NetworkErrorView by bindView(R.id.error_view)

    // Requests focus for the touched view on press and release
    private object FocusOnTouchListener : View.OnTouchListener  {
        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            when(event!!.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP-> if (!v.hasFocus()) {
                    v.requestFocus()
                }
            }
            // Returning false leaves the event unconsumed, so the touched view still handles the
            // touch itself.
            return false
        }
    }

}
