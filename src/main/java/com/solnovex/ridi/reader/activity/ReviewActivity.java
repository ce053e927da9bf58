/*
 * Shows the book's review web page inside WebViewActivity and watches navigation for a login
 * completed on the web.
 */
package com.solnovex.ridi.reader.activity;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.common.LoginRequestEvent;
import com.solnovex.ridi.common.activity.WebViewActivity;
import com.solnovex.ridi.common.view.NetworkWebViewClient;
import com.solnovex.ridi.main.ThemeHelper;

public class ReviewActivity extends WebViewActivity {
    @Override
    protected WebViewClient createWebViewClient() {
        return new NetworkWebViewClient(this, fragment.getContainer(), fragment.getNetworkErrorView()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The parent client gets the first say. Returning false afterwards lets the
                // WebView load the url itself.
                if (super.shouldOverrideUrlLoading(webView, url)) {
                    return true;
                }
                String srcUrl = webView.getUrl();
                if (srcUrl != null) {
                    String srcPath = Uri.parse(srcUrl).getPath();
                    // Navigating from /account/login to /review/view is treated as a finished web
                    // login and announced with a LoginRequestEvent; the navigation still proceeds.
                    if (srcPath.equals("/account/login") && Uri.parse(url).getPath().equals("/review/view")) {
                        EventBus.post(new LoginRequestEvent());
                    }
                }
                return false;
            }
        };
    }

    @Override
    protected void loadInitialUrl() {
        String bookId = getIntent().getStringExtra("book_id");
        // For book_id 123 this loads the server's /review/view?book_id=123.
        String url = RidibooksApp.getServerUrl("/review/view") + "?book_id=" + bookId;
        fragment.getWebView().loadUrl(url);
    }

    @Override
    protected int getThemeResId() {
        return ThemeHelper.resolveTheme(this, 0);
    }
}
