/*
 * Hosts a WebViewFragment that loads the url extra and decides, by host suffix lists from the
 * intent, which links may load, which close the screen and which go to another app. onCreate reads
 * the title, book ids and suffix arrays before bindWebView installs a chrome client and the client
 * from createWebViewClient, and only then calls loadInitialUrl. Subclasses can replace the theme,
 * the client and the first load.
 */
package com.solnovex.ridi.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.fragment.WebViewFragment;
import com.solnovex.ridi.common.helper.ActionBarHelper;
import com.solnovex.ridi.common.library.book.download.DownloadManager;
import com.solnovex.ridi.common.view.NetworkWebViewClient;
import com.solnovex.ridi.common.view.TitleWebChromeClient;
import com.solnovex.ridi.main.ThemeHelper;

import java.util.Arrays;

public class WebViewActivity extends Activity {

    protected WebViewFragment fragment;

    String title;
    String[] bookIdsToDownload;

    private String[] allowedHostSuffixes;
    private String[] deniedHostSuffixes;
    private String[] finishingHostSuffixes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(getThemeResId());
        setContentView(R.layout.activity_web_view);


        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        ActionBarHelper.setTitle(this, title);

        bookIdsToDownload = intent.getStringArrayExtra("book_ids_to_download");

        allowedHostSuffixes = intent.getStringArrayExtra("allowed_host_suffixes");
        deniedHostSuffixes = intent.getStringArrayExtra("denied_host_suffixes");
        finishingHostSuffixes = intent.getStringArrayExtra("finishing_host_suffixes");

        fragment = (WebViewFragment) getFragmentManager().findFragmentById(R.id.fragment_web_view);

        bindWebView();
        loadInitialUrl();
    }

    private void bindWebView() {
        WebView webView = fragment.getWebView();
        webView.setWebChromeClient(new TitleWebChromeClient(fragment.getSpinner()) {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);

                // With no title extra, the action bar follows each page's title instead.
                if (title == null) {
                    ActionBarHelper.setTitle(WebViewActivity.this, pageTitle);
                }
            }
        });
        webView.setWebViewClient(createWebViewClient());
    }

    protected int getThemeResId() {
        return ThemeHelper.getThemeResId(this);
    }

    protected WebViewClient createWebViewClient() {
        return new NetworkWebViewClient(this, fragment.getSpinner(), fragment.getErrorView()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Starts as true, so a host that is not allowed, or is denied, is blocked and
                // never loaded.
                boolean shouldOverrideUrlLoading = true;
                // getHost is null for URLs without a host, and matchesHostSuffix then treats it as
                // matching no suffix.
                String host = Uri.parse(url).getHost();

                if (isAllowedHost(host) && !isDeniedHost(host)) {
                    if (isFinishingHost(host)) {
                        finish();
                    } else if (super.shouldOverrideUrlLoading(view, url)) {
                        if (url.equals("app://deviceRegistered")) {
                            finish();
                            if (bookIdsToDownload != null) {
                                DownloadManager downloadManager = DownloadManager.getInstance();
                                downloadManager.downloadAll(Arrays.asList(bookIdsToDownload));
                            }
                        }
                    } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        // Other schemes such as intents or mail go to an external app; when none
                        // can open them, false lets the WebView try the URL itself.
                        shouldOverrideUrlLoading = openInBrowser(url);
                    } else {
                        // Plain http and https pages on allowed hosts load inside the WebView.
                        shouldOverrideUrlLoading = false;
                    }
                }

                return shouldOverrideUrlLoading;
            }
        };
    }

    protected void loadInitialUrl() {
        fragment.getWebView().loadUrl(getIntent().getStringExtra("url"));
    }

    final boolean openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // The BROWSABLE category limits the target to activities that accept links, and the
        // application id extra lets a browser reuse one window for this app.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());

        try {
            // Any exception, such as no matching activity, is caught and reported as false instead
            // of crashing.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // not opened; reported as false
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    final boolean isAllowedHost(String host) {
        return matchesHostSuffix(host, allowedHostSuffixes, true);
    }

    final boolean isDeniedHost(String host) {
        return matchesHostSuffix(host, deniedHostSuffixes, false);
    }

    final boolean isFinishingHost(String host) {
        return matchesHostSuffix(host, finishingHostSuffixes, false);
    }

    // returns "empty" when no suffixes are given
    private boolean matchesHostSuffix(String host, String[] suffixes, boolean empty) {
        if (suffixes != null && suffixes.length != 0) {
            boolean matches = false;

            for (String suffix : suffixes) {
                if (host != null && host.endsWith(suffix)) {
                    matches = true;
                    break;
                }
            }


            return matches;
        } else {
            return empty;
        }
    }
}
