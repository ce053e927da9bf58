/*
 * Drives the loading indicator and error screen of HelpWebViewActivity from WebView page events.
 * showContent becomes true when a page starts and false when a load error arrives. onPageFinished
 * reveals the WebView and removes the error view only if no error came in since the last start.
 * Link navigation is kept inside the same WebView.
 */
package co.vellezo.offerwall.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import javax.net.ssl.SSLException;

public final class HelpWebViewClient extends WebViewClient {
    public final HelpWebViewActivity activity;
    public boolean showContent;

    @Override
    public void onPageFinished(WebView webView, String string2) {
        HelpWebViewActivity helpWebViewActivity = this.activity;
        helpWebViewActivity.setLoading(false);
        // onPageFinished also fires after a failed load, so the flag keeps the error view up in
        // that case.
        if (this.showContent) {
            // 0 is View.VISIBLE and 8 is View.GONE; nulling errorView means this branch hides a
            // given error view only once.
            helpWebViewActivity.webView.setVisibility(0);
            View view = helpWebViewActivity.errorView;
            if (view != null) {
                view.setVisibility(8);
                helpWebViewActivity.errorView = null;
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String string2, Bitmap bitmap) {
        super.onPageStarted(webView, string2, bitmap);
        this.showContent = true;
    }

    @Override
    public void onReceivedError(WebView webView, int n6, String string2, String string3) {
        HelpWebViewActivity helpWebViewActivity = this.activity;
        try {
            helpWebViewActivity.setLoading(false);
            this.showContent = false;
            helpWebViewActivity.showNetworkErrorView();
        } catch (Exception e9) {
            e9.getMessage();
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The super call applies WebViewClient's default handling, which cancels the load on an
        // SSL error.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        try {
            throw new SSLException(sslError.toString());
        } catch (Exception e9) {
            e9.getMessage();
            return;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String string2) {
        int marker = HelpWebViewActivity.INIT_MARKER;
        HelpWebViewActivity helpWebViewActivity = this.activity;
        try {
            // Returning true tells the WebView the app handled the URL, so it is loaded here
            // explicitly with the loading indicator turned on.
            helpWebViewActivity.setLoading(true);
            helpWebViewActivity.webView.loadUrl(string2);
        } catch (Exception e9) {
        }
        return true;
    }

    public HelpWebViewClient(HelpWebViewActivity system) {
        this.showContent = true;
        this.activity = system;
    }
}
