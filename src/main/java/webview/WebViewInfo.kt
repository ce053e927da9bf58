package webview

import android.os.Build
import android.webkit.WebView

/** Version of the system WebView package (its layout results depend on it). */
object WebViewInfo {
    private val versionName: String? by lazy { runCatching { WebView.getCurrentWebViewPackage()?.versionName }.getOrNull() }

    /** The package's version code; -1 when it cannot be read. */
    @JvmField
    val versionCode: Lazy<Long> = lazy {
        runCatching {
            WebView.getCurrentWebViewPackage()?.let {
                if (Build.VERSION.SDK_INT >= 28) it.longVersionCode else @Suppress("DEPRECATION") it.versionCode.toLong()
            }
        }.getOrNull() ?: -1L
    }

    /** The third part of the version name (6099 in 120.0.6099.230); 0 when unknown. */
    @JvmStatic
    val microVersion: Int
        get() = versionName?.split('.')?.getOrNull(2)?.toIntOrNull() ?: 0
}
