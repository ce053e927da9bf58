/*
 * Zero-argument functions for the reading-note web screen, chosen by mode. Mode 0 supplies the
 * WebView held by the activity's layout. Any other mode handles back navigation: it goes back in
 * the web history when it can and otherwise finishes the activity.
 */
package app.main;

import android.net.Uri;
import android.webkit.WebView;

import com.jalvinor.books.viewer.main.activity.ReadingNoteWebViewActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReadingNoteWebViewFunction implements Function0 {
    public final int mode;
    public final ReadingNoteWebViewActivity activity;

    public ReadingNoteWebViewFunction(ReadingNoteWebViewActivity readingNoteWebViewActivity, int i) {
        this.mode = i;
        this.activity = readingNoteWebViewActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ReadingNoteWebViewActivity readingNoteWebViewActivity = this.activity;
        switch (mode) {
            case 0:
                String[] strArr = ReadingNoteWebViewActivity.EXIT_PATH_SEGMENTS;
                return readingNoteWebViewActivity.getWebViewLayout().getWebView();
            default:
                String[] strArr2 = ReadingNoteWebViewActivity.EXIT_PATH_SEGMENTS;
                String url = ((WebView) readingNoteWebViewActivity.webView.getValue()).getUrl();
                // A null URL, as WebView reports before any page loads, skips straight to
                // finish().
                if (url != null) {
                    String lastPathSegment = Uri.parse(url).getLastPathSegment();
                    // Pages listed in EXIT_PATH_SEGMENTS close the screen instead of navigating back
                    if (!kotlin.collections.v_2.u(ReadingNoteWebViewActivity.EXIT_PATH_SEGMENTS, lastPathSegment)) {
                        // Example: on a page whose last segment is not an exit segment but which
                        // has no history, canGoBack() is false and the activity finishes.
                        if (((WebView) readingNoteWebViewActivity.webView.getValue()).canGoBack()) {
                            ((WebView) readingNoteWebViewActivity.webView.getValue()).goBack();
                            return Unit.INSTANCE;
                        }
                    }
                }
                // Reached for a null URL, an exit page or an empty history.
                readingNoteWebViewActivity.finish();
                return Unit.INSTANCE;
        }
    }
}
