/*
 * Shows an image path or an HTML fragment full screen in a WebView with pinch zoom but no
 * on-screen zoom buttons. Both kinds pass through loadContent, which centers them in a page whose
 * base URL is the app's cache directory. The window is marked secure, and the WebView is detached
 * and destroyed when the activity goes away.
 */
package com.solnovex.ridi.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;

public class ZoomActivity extends Activity {
    private WebView webView;

    public enum SourceType {
        IMAGE_PATH,
        HTML
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        findViewById(R.id.close_button).setOnClickListener(this::onCloseClicked);
        webView = (WebView) findViewById(R.id.web_view);
        // The background stays transparent unless background_res_id is a positive resource id.
        webView.setBackgroundColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        int backgroundResId = intent.getIntExtra("background_res_id", 0);
        if (backgroundResId > 0) {
            webView.setBackgroundResource(backgroundResId);
        }
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        String contents = intent.getStringExtra("contents");
        // An image path p becomes <img src='p?t'> with the current time t, so the requested URL
        // differs on every open.
        if (intent.getSerializableExtra("type") == SourceType.IMAGE_PATH) {
            long time = System.currentTimeMillis();
            contents = "<img src='" + contents + "?" + time + "' />";
            loadContent(contents);
        } else {
            loadContent(contents);
        }
        Window window = getWindow();
        // FLAG_SECURE keeps the content out of screenshots and off non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Below Jelly Bean the window is made full screen through layout flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        AppConfig.applyWindow(window);
    }

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        webView.stopLoading();
        // The WebView is removed from its parent before destroy() is called, so the layout no
        // longer holds a destroyed view.
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    private void loadContent(String content) {
        content =
                "<html>" +
                        "<head>" +
                        "<style type='text/css'>" +
                        "html, body {margin:0; padding:0; width: 100%; height: 100%; display: table;} " +
                        ".content {display: table-cell; text-align: center; vertical-align: middle;} " +
                        "img, svg {max-width: 100%; margin: 0 auto; padding: 0;}" +
                        "</style>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=yes' />" +
                        "</head>" +
                        "<body><div class='content'>" + content + "</div></body></html>";
        // With the cache root as the base, relative paths in the content resolve against that
        // directory.
        webView.loadDataWithBaseURL("file://" + RidibooksApp.getCacheRoot().getPath(), content, "text/html", "UTF-8", null);
    }
}
