/*
 * Hosts one EPUB spine document in a WebView and drives a bundled script layer, both by injecting
 * CSS into the spine HTML and by sending wrapped JavaScript calls through evaluateScript.
 * setBookDataSource and setRenderingContext must be called before loadSpine, getNormalizedStyle or
 * the scroll helpers, because those read both fields without null checks. loadSpine resets the
 * scroll-tracking state, builds the stylesheet from the rendering context and loads the HTML;
 * loadRidiScript and initRidi then set up the script side. Scroll and touch callbacks feed a 100
 * ms polling task that reports to the OnScrollYChangeListener when scrolling has settled.
 */
package com.solnovex.ridi.reader.epub;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.solnovex.ridi.Logger;
import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.reader.epub.data.EpubBookDataSource;
import com.solnovex.ridi.reader.epub.data.EpubSpine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class EPubWebView extends WebView {
    private OnSizeChangeListener sizeChangeListener;
    private EpubBookDataSource bookDataSource;
    /**
     * Stays -1 until loadSpine runs; getBodyPaddingTop compares it with 0 to choose the
     * first-spine padding.
     */
    private int spineIndex = -1;
    private EpubRenderingContext renderingContext;
    /**
     * Scroll Y from the previous sample, which onScrollCheck compares with the current one to
     * detect that scrolling has stopped.
     */
    private int lastScrollY;
    private Runnable scrollCheckTask;

    private OnScrollYChangeListener scrollYChangeListener;
    /**
     * True while a scroll check is scheduled; it keeps onScrollChanged from posting a second check
     * and lets loadSpine cancel a pending one.
     */
    private boolean scrollCheckPending = false;
    /**
     * Set on the first ACTION_MOVE of a gesture and cleared on ACTION_UP, so onTouchMoveStarted
     * fires once per gesture and settle checks keep polling while a finger is down.
     */
    private boolean touchMoving = false;

    public EPubWebView(Context context) {
        this(context, null);
    }

    public EPubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSettings();
    }

    void setOnSizeChangeListener(OnSizeChangeListener l) {
        this.sizeChangeListener = l;
    }

    public void setOnScrollYChangeListener(OnScrollYChangeListener l) {
        this.scrollYChangeListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Each change is forwarded to the listener at once, but only the first change of a burst
        // schedules a settle check; later changes are picked up when onScrollCheck polls again.
        super.onScrollChanged(l, t, oldl, oldt);

        // Ignore changes where both the new and the old vertical offset are zero
        if (t == 0 && oldt == 0) return;

        if (!scrollCheckPending) {
            scrollCheckPending = true;
            // The baseline is the offset before this change, so the first check 100 ms later sees
            // a difference unless the view has returned to where it started.
            lastScrollY = oldt;
            postDelayed(scrollCheckTask, 100);
        }

        if (scrollYChangeListener != null) {
            scrollYChangeListener.onScrollYChanged(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!touchMoving) {
                    touchMoving = true;
                    if (scrollYChangeListener != null) {
                        scrollYChangeListener.onTouchMoveStarted();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchMoving = false;
        }
        return super.onTouchEvent(event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // disable scrollbars
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // Scrollbars are turned off and overlay mode keeps them from taking layout width, so a
        // page fills the full column width.
        setVerticalScrollbarOverlay(true);
        // disable over scroll effects
        setOverScrollMode(OVER_SCROLL_NEVER);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        webSettings.setNeedInitialFocus(false);

        // Fixing text zoom at 100 percent leaves font size to setDefaultFontSize and the injected
        // CSS.
        webSettings.setTextZoom(100);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true from these three handlers tells the WebView the dialog was
                // handled, so no alert, confirm or prompt dialog is shown.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Errors caught by the try/catch wrapper in evaluateScript reach the log through
                // console.error and this handler; returning true stops the default console
                // logging.
                Logger.debug(EPubWebView.class, cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                return true;
            }
        });

        // Set in the constructor path so that scrollCheckTask is never null when onScrollChanged
        // posts it.
        scrollCheckTask = this::onScrollCheck;
    }

    /**
     * Polls every 100 ms until two samples match. For example, samples of 120, 340 and 340 report
     * onScrollSettled(340, touchMoving) on the third poll. If a finger is still down, the settle
     * is reported but polling continues, so a later settle is reported again.
     */
    final void onScrollCheck() {
        // loadSpine clears the flag, which turns a check posted for the previous spine into a
        // no-op.
        if (!scrollCheckPending) return;

        final int y = getScrollY();
        if (lastScrollY - y == 0) {
            if (!touchMoving) {
                scrollCheckPending = false;
            } else {
                postDelayed(scrollCheckTask, 100);
            }

            if (scrollYChangeListener != null) {
                scrollYChangeListener.onScrollSettled(y, touchMoving);
            }
        } else {
            lastScrollY = y;
            postDelayed(scrollCheckTask, 100);
        }
    }

    void setBookDataSource(EpubBookDataSource bookDataSource) {
        this.bookDataSource = bookDataSource;
    }

    void setRenderingContext(EpubRenderingContext renderingContext) {
        this.renderingContext = renderingContext;
        WebSettings webSettings = getSettings();
        webSettings.setDefaultFontSize(renderingContext.fontSize);
    }

    void showWebViewUpdateWarning() {
        final int retryCount = RidibooksApp.getRetryCount();
        // Once the retry count passes this threshold, the dialog is shown at most once for each
        // distinct retry count value. The key embeds the count, so a new value alerts again.
        if (retryCount > 274309800) {
            final SharedPreferences pref = RidibooksApp.getSharedPreferences();
            String watcherKey = "system_web_view_alerted_" + retryCount;
            if (!pref.getBoolean(watcherKey, false)) {
                // Records a non-fatal report before showing the dialog. The flag is written
                // afterwards with apply, so the dialog does not return for the same count.
                Crashlytics.logException(new Throwable("Android System WebView might be updated : " + retryCount));
                new AlertDialog.Builder(getContext())
                        .setMessage("현재 사용 중인 Android 시스템 WebView 버전에서는 뷰어 기능이 정상적으로 동작하지 않을 수 있습니다.\n" +
                                "문제가 발견될 경우 신속하게 대응 업데이트가 있을 예정입니다. 감사합니다.")
                        .setPositiveButton("확인", null)
                        .show();

                pref.edit().putBoolean(watcherKey, true).apply();
            }
        }
    }

    @SuppressWarnings("deprecation")
    void loadSpine(int spineIndex) {
        // Tracking state from the previous spine is cleared so that a pending check or a gesture
        // flag does not carry over into the new document.
        lastScrollY = 0;
        scrollCheckPending = false;
        touchMoving = false;

        // Must be set before injectStyle, because getBodyPaddingTop, and through it the body
        // padding in the stylesheet, depends on whether this is spine 0.
        this.spineIndex = spineIndex;

        // The view is reset to the start either natively or through the script's scrollTo,
        // depending on the SDK level and the retry count value.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            scrollTo(0, 0);
        } else if (RidibooksApp.getRetryCount() >= 270400000) {
            scrollToPage(0, false);
        }

        final EpubSpine spine = bookDataSource.getSpine(spineIndex);
        // The spine HTML is fetched using the data source's secret key, and the generated
        // stylesheet is injected into it before loading. The spine's base URL lets relative
        // resources resolve.
        final String html = injectStyle(spine.getHtml(bookDataSource.getSecretKey()));
        loadDataWithBaseURL(spine.getBaseUrl(), html, "text/html", "UTF-8", null);
    }

    /**
     * Builds one CSS string from the rendering context. It contains a universal rule for text,
     * html and body sizing rules, fixed rules for media and links, a line-height reset for sup,
     * sub and headings, and optional night-mode and publisher-specific rules.
     */
    private String getNormalizedStyle() {
        final EpubRenderingContext ctx = renderingContext;
        // html element style
        String normalizedStyle;
        // In double-page mode the html width covers two columns and the gap between them: a column
        // width of 500 and a gap of 40 give 1040px.
        normalizedStyle = String.format(Locale.US, "padding: 0 !important; margin: 0 !important; width: %dpx !important;", ctx.doublePageMode ? (ctx.columnWidth * 2 + ctx.columnGap) : ctx.columnWidth);
        // Paged mode fixes the height and, unless the column workaround applies, lays content out
        // in CSS columns. With the workaround, initRidi sets the columns through
        // applyColumnProperty instead.
        if (!ctx.scrollMode) {
            normalizedStyle += String.format(Locale.US, "height: %dpx !important;", ctx.height);

            if (!needsColumnWorkaround()) {
                normalizedStyle += String.format(Locale.US, " -webkit-column-width: %dpx !important; -webkit-column-gap: %dpx !important;", ctx.columnWidth, ctx.columnGap);
            }
        }

        // body element style
        String bodyStyle = String.format(Locale.US,
                "height: auto !important; padding: %dpx 0 %dpx 0 !important; margin: 0 0 %dpx 0 !important; background-color: %s; color: %s;",
                getBodyPaddingTop(), ctx.bodyPaddingBottom, ctx.bodyMarginBottom, ctx.bgColor, ctx.fgColor);
        if (ctx.scrollMode) {
            // In scroll mode the body is at least one viewport tall, so short spines still fill
            // the screen.
            bodyStyle += String.format(Locale.US, " min-height: %dpx !important;", ctx.height);
        }

        final StringBuilder textStyleBuilder = new StringBuilder();
        String fontStyle = "";
        if (!ctx.useOriginalFont) {
            String fontFamily;
            // The name "default" maps to the generic sans-serif family. Any other name gets an
            // @font-face rule that loads the font from fontPath.
            if (ctx.fontName.equals("default")) {
                fontFamily = "sans-serif";
            } else {
                fontStyle = String.format(Locale.US, "@font-face { font-family: '%s'; src: url('%s'); }", ctx.fontName, ctx.fontPath);
                fontFamily = ctx.fontName;
            }
            textStyleBuilder.append(String.format(Locale.US, "font-family: '%s' !important;", fontFamily));
        }

        String lineHeightEtcStyle = " ";
        if (!ctx.useOriginalLineHeight) {
            textStyleBuilder.append(String.format(Locale.US, " line-height: %.2f !important;", ctx.lineHeightFactor));
            // Builds a selector list covering each tag and its inline descendants, such as "sup,
            // sup a, sup span, ...". These elements then get line-height initial instead of the
            // global factor.
            for (String tag : new String[]{"sup", "sub", "h1", "h2", "h3", "h4", "h5", "h6"}) {
                lineHeightEtcStyle += tag + ", " +
                        tag + " a, " +
                        tag + " span, " +
                        tag + " p, " +
                        tag + " br, " +
                        tag + " strong, " +
                        tag + " b, " +
                        tag + " em, " +
                        tag + " i, ";
            }
            // Drops the trailing ", " that the loop leaves after the last selector.
            lineHeightEtcStyle = lineHeightEtcStyle.substring(0, lineHeightEtcStyle.length() - 2);
        }

        // Alignment 1 forces left and 2 forces justify; any other value keeps the book's own
        // alignment.
        if (ctx.alignment == 1) {
            textStyleBuilder.append(" text-align: left !important;");
        } else if (ctx.alignment == 2) {
            textStyleBuilder.append(" text-align: justify !important;");
        }

        textStyleBuilder.append(" word-break: break-word; -webkit-tap-highlight-color: transparent;");

        // Night mode forces the background and text colors onto every element, overriding colors
        // set by the book.
        if (ctx.nightMode) {
            textStyleBuilder.append(String.format(Locale.US, " background-color: %s !important; color: %s !important;", ctx.bgColor, ctx.fgColor));
        }

        if (RidibooksApp.getRetryCount() >= 266100000) {
            textStyleBuilder.append(" -webkit-column-break-before: auto !important;"
                    + "  -webkit-column-break-after: auto !important;"
                    + " -webkit-column-break-inside: auto !important;");
        }

        final String textStyle = textStyleBuilder.toString();

        // Gilbut books: reset indentation of the .s1 - .s8 classes
        String forGilbut = "";
        if (bookDataSource.isGilbut()) {
            forGilbut = " .s1,.s2,.s3,.s4,.s5,.s6,.s7,.s8 { padding-left: 0 !important; text-indent: 0 !important; }";
        }

        String nightForLink = "";
        // Night mode gives links inside sup, sub and ruby the same blue as the body link attribute
        // set in injectStyle.
        String linkColor = EpubRenderingContext.cssFormatColor(ViewHelper.getColor(this, R.color.dodgerblue_1));
        if (ctx.nightMode) {
            nightForLink = "a sup, a sub, a ruby, a:-webkit-any-link { color: " + linkColor + " !important; }";
        }

        // Later rules come after the universal * rule, so their p, img and line-height overrides
        // take precedence where specificity is equal.
        StringBuilder styleStringBuilder = new StringBuilder()
                .append(fontStyle)
                .append(" * { ").append(textStyle).append(" }")
                .append(" html { ").append(normalizedStyle).append(" }")
                .append(" body { ").append(bodyStyle).append(" }")
                .append(" p { font-size: 1em; text-align: justify; }")
                .append(" img, video, svg { max-width: 100%; max-height: 95%; margin: 0 auto; padding: 0; }")
                .append(" pre { white-space: pre-wrap; }")
                .append(" a:-webkit-any-link { text-decoration: none; }")
                .append(nightForLink)
                .append(lineHeightEtcStyle)
                .append(" { line-height: initial !important; }")
                .append(" aside { display: none; }")
                .append(forGilbut);
        return styleStringBuilder.toString();
    }

    private String injectStyle(String html) {
        // Inserts format-detection meta tags and the stylesheet before each closing head tag,
        // matched case-insensitively. The first body tag gains a link color attribute, so "<body
        // class='x'>" becomes "<body link=\"...\" class='x'>". Video tags are renamed so they are
        // not treated as video elements.
        return html.replaceAll("(?i)</head>",
                "<meta name='format-detection' content='telephone=no' /><meta name='format-detection' content='address=no' />" + "<style>" + getNormalizedStyle() + "</style></head>")
                .replaceFirst("(?i)<body\\s*", "<body link=\"" + EpubRenderingContext.cssFormatColor(ViewHelper.getColor(this, R.color.dodgerblue_1)) + "\" ")
                .replaceAll("(?i)<video", "<video-not-supported");
    }

    void applyPageSizeStyle() {
        final EpubRenderingContext ctx = renderingContext;
        // Sends the page width unit, height and the regenerated stylesheet to the script layer, so
        // a size change can be applied without reloading the spine.
        evaluateScript(
                String.format(Locale.US, "app.changePageSizeWithStyle(%d, %d, \"%s\");",
                        ctx.pageWidthUnit, ctx.height, getNormalizedStyle()));
    }


    ///////////////////////////////////////////////////////////////////////////
    // Script load
    ///////////////////////////////////////////////////////////////////////////

    private void loadScript(String scriptName) {
        final StringBuilder sb = new StringBuilder();
        try {
            // Reads the asset javascripts/<name>.js line by line. If reading fails, the exception
            // is logged and whatever text was collected, possibly empty, is still evaluated.
            final InputStream inputStream = getContext().getAssets().open("javascripts/" + scriptName + ".js");
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            bufferedReader.close();
        } catch (IOException e) {
            Logger.logException(EPubWebView.class, e);
        }

        evaluateScript(sb.toString());
    }

    void loadRidiScript() {
        loadScript("ridi.min");
    }


    ///////////////////////////////////////////////////////////////////////////
    // Toss Script
    ///////////////////////////////////////////////////////////////////////////

    void initRidi(int viewportWidth, int viewportHeight, boolean verticalMode, boolean splitMode, String appMode, int offset) {
        // Booleans are formatted as true or false and appMode is quoted. The SDK level and the
        // maximum selection length are passed with the viewport size and offset.
        final int maxSelectionLength = getResources().getInteger(R.integer.selection_max_length);
        evaluateScript(
                String.format(Locale.US, "Ridi.default(%d, %d, %d, %d, %s, %s, \"%s\", %d)",
                        viewportWidth, viewportHeight, Build.VERSION.SDK_INT, maxSelectionLength, verticalMode, splitMode, appMode, offset)
        );

        // When CSS columns were left out of the stylesheet, the column width and gap are applied
        // through the script after it is initialized.
        if (needsColumnWorkaround()) {
            applyColumnProperty();
        }
    }

    void evaluateScript(String script) {
        // The try/catch wrapper keeps a script error from escaping: it is passed to console.error
        // and logged by onConsoleMessage. evaluateJavascript gets no callback, so return values
        // are discarded on both paths.
        final String wrappedScript = "try { " + script + " } catch (e) { console.error('catch exception : ' + e) }";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(wrappedScript, null);
        } else {
            loadUrl("javascript: " + wrappedScript);
        }
    }

    void scrollToPage(int page, boolean animated) {
        final EpubRenderingContext ctx = renderingContext;
        int value;
        if (ctx.scrollMode) {
            // Scroll mode converts a page index to a vertical offset of page times view height,
            // scaled and shifted up by the top padding, but never below that padding. Paged mode
            // uses page times the page width unit: page 3 with a unit of 1040 gives 3120.
            value = (int) RidibooksApp.getScaledSize(page * getHeight()) - getBodyPaddingTop();
            value = Math.max(value, getBodyPaddingTop());
        } else {
            value = page * ctx.pageWidthUnit;
        }

        evaluateScript("epub.scrollTo(" + value + ", false, " + animated + ")");
    }

    void scrollToPosition(int scrollY, boolean animated) {
        // The physical offset is scaled to logical pixels and kept at or above the top padding, so
        // the content never scrolls into the padding area.
        scrollY = (int) RidibooksApp.getScaledSize(scrollY);
        scrollY = Math.max(scrollY, getBodyPaddingTop());
        evaluateScript("epub.scrollTo(" + scrollY + ", " + animated + ", false)");
    }

    void processSingleTap(MotionEvent e) {
        final float x = e.getX();
        final float y = e.getY();

        // Convert to logical pixel from physical pixel.
        final float lx = RidibooksApp.getScaledSize(x);
        final float ly = RidibooksApp.getScaledSize(y);

        // Sends the logical tap point plus the physical view and raw screen coordinates as a JSON
        // array string.
        evaluateScript(
                String.format(Locale.US, "handler.processSingleTapEvent(%f, %f, JSON.stringify([%f, %f, %f, %f]));", lx, ly, x, y, e.getRawX(), e.getRawY())
        );
    }

    void processLongTapZoom(MotionEvent e) {
        final float lx = RidibooksApp.getScaledSize(e.getX());
        final float ly = RidibooksApp.getScaledSize(e.getY());

        evaluateScript(
                String.format(Locale.US, "handler.processLongTapZoomEvent(%f, %f);", lx, ly)
        );
    }

    void startSelection(MotionEvent e) {
        callSelectionMethod("startSelectionMode", e);
    }

    void changeInitialSelection(MotionEvent e) {
        callSelectionMethod("changeInitialSelection", e);
    }

    void expandUpperSelection(MotionEvent e) {
        callSelectionMethod("expandUpperSelection", e);
    }

    void expandLowerSelection(MotionEvent e) {
        callSelectionMethod("expandLowerSelection", e);
    }

    /**
     * Forwards a selection gesture to the named sel method. The scaled point is clamped to 1
     * through width or height minus 1, and the outer max keeps it at 1 even when the view size is
     * 0.
     */
    private void callSelectionMethod(String methodName, MotionEvent e) {
        // Convert to logical pixel from physical pixel.
        final float x = Math.max(Math.min(RidibooksApp.getScaledSize(e.getX()), getWidth() - 1), 1);
        final float y = Math.max(Math.min(RidibooksApp.getScaledSize(e.getY()), getHeight() - 1), 1);

        evaluateScript(String.format(Locale.US, "sel.%s(%f,  %f)", methodName, x, y));
    }

    void expandSelectionIntoNextPage() {
        evaluateScript("sel.expandSelectionIntoNextPage()");
    }

    void requestSelectionInfo() {
        evaluateScript("sel.requestSelectionInfo()");
    }

    void getTopNodeLocationOfCurrentPage() {
        evaluateScript("epub.getTopNodeLocationOfCurrentPage('#')");
    }

    void getRectsFromSerializedRange(int requestCode, String serializedRange) {
        // The serialized range is escaped because it is embedded in a single-quoted JavaScript
        // string literal.
        evaluateScript(String.format(Locale.US, "util.getRectsFromSerializedRange(%d, '%s')", requestCode, escapeJsString(serializedRange)));
    }

    void moveToSerializedRange(String serializedRange) {
        evaluateScript("app.moveToSerializedRange('" + escapeJsString(serializedRange) + "')");
    }

    void moveToAnchor(String anchor) {
        evaluateScript("app.moveToAnchor('" + escapeJsString(anchor) + "')");
    }

    void moveToTopNodeLocation(EPubTopNodeLocation topNodeLocation) {
        evaluateScript("app.moveToTopNodeLocation(" + topNodeLocation.getNodeIndex() + ", " + topNodeLocation.getWordIndex() + ")");
    }

    void setCalcPageForDoublePageMode(boolean calcPage) {
        evaluateScript("app.calcPageForDoublePageMode = " + calcPage);
    }

    void reviseImagesInSpine(float height, float extraHeight) {
        // If the document has already loaded, the script runs at once; otherwise it waits for the
        // load event. The floats are inserted using Java's decimal form.
        evaluateScript("if (document.readyState == 'complete') {" +
                "   epub.reviseImagesInSpine(" + height + ", " + extraHeight + ");" +
                "} else {" +
                "   document.addEventListener('load', function() {" +
                "      epub.reviseImagesInSpine(" + height + ", " + extraHeight + ");" +
                "   }, false); " +
                "}");
    }

    void setTextAndImageNodes() {
        evaluateScript("if (document.readyState == 'complete') {" +
                "   epub.setTextAndImageNodes();" +
                "} else {" +
                "   document.addEventListener('load', function() {" +
                "      epub.setTextAndImageNodes();" +
                "   }, false); " +
                "}");
    }

    ///////////////////////////////////////////////////////////////////////////
    // Toss TTS Iter method
    ///////////////////////////////////////////////////////////////////////////
    void makeChunksByNodeLocation(EPubTopNodeLocation loc) {
        evaluateScript("tts.makeChunksByNodeLocation(" + loc.getNodeIndex() + ", " + loc.getWordIndex() + ")");
    }

    void makeChunksBySerializedRange(String range) {
        evaluateScript("tts.makeChunksBySerializedRange('" + escapeJsString(range) + "')");
    }

    void flushTts() {
        evaluateScript("tts.flush()");
    }

    void didPlaySpeech(int playingId) {
        evaluateScript("tts.didPlaySpeech(" + playingId + ")");
    }

    void didFinishSpeech(int playingId) {
        evaluateScript("tts.didFinishSpeech(" + playingId + ")");
    }

    void moveToChunkId(int chunkId) {
        evaluateScript("app.moveToChunkId(" + chunkId + ")");
    }


    ///////////////////////////////////////////////////////////////////////////
    // Helper method
    ///////////////////////////////////////////////////////////////////////////

    private static String escapeJsString(String value) {
        final String s = String.valueOf(value);
        final StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    private void applyColumnProperty() {
        final EpubRenderingContext ctx = renderingContext;
        evaluateScript(String.format(Locale.US, "app.applyColumnProperty(%d, %d)",
                ctx.columnWidth, ctx.columnGap));
    }

    private boolean needsColumnWorkaround() {
        final EpubRenderingContext ctx = renderingContext;
        // True only on Lollipop and later, in paged mode, while the retry count is below the
        // threshold. This one condition controls both whether CSS columns are left out of the
        // stylesheet and whether initRidi applies them through the script.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !ctx.scrollMode && RidibooksApp.getRetryCount() < 256400000;
    }

    @SuppressWarnings("deprecation")
    public int getContentHeightInPixels() {
        // getContentHeight reports CSS pixels, so the value is converted to device pixels for
        // callers that work with view sizes.
        return RidibooksApp.toPixels(getContentHeight());
    }

    private int getBodyPaddingTop() {
        final EpubRenderingContext ctx = renderingContext;
        // The first spine uses its own top padding; all later spines share bodyPaddingTop.
        return spineIndex == 0 ? ctx.bodyPaddingTopWhenFirstSpine : ctx.bodyPaddingTop;
    }

    public int getBodyPaddingTopInPixels() {
        return RidibooksApp.toPixels(getBodyPaddingTop());
    }

    public int getBodyPaddingBottomInPixels() {
        final EpubRenderingContext ctx = renderingContext;
        return RidibooksApp.toPixels(ctx.bodyPaddingBottom);
    }
}
