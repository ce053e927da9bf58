/*
 * Drives the reader script inside a ReaderWebView: it sets up the view, loads the bundled reader
 * script, builds a CSS stylesheet for each spine and loads the spine HTML with that stylesheet
 * inserted. initReader creates the script's Context, Reader and TTS objects and sets
 * readerInitialized. After that, commands from the Kotlin side are sent as script strings:
 * selection, scrolling, padding, page size, TTS chunks, image zoom and highlight rects. Before
 * initReader, runScriptIfReady drops them. loadSpine clears readerInitialized and records
 * spineIndex, which decides the top padding. Touch coordinates are converted from pixels to dips
 * through the rendering context before they reach the script.
 */
package reader.webview

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.MotionEvent
import android.webkit.WebViewClient
import com.jalvinor.books.viewer.reader.PageRange
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.epub.EPubTopNodeLocation
import com.jalvinor.books.viewer.reader.epub.EpubRenderingContext
import com.jalvinor.books.viewer.reader.epub.data.EpubBookDataSource
import logging.CursorUtil
import units.DimensionUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

/**
 * Implements CustomWebView by passing scroll offset, touch events and the rendering context
 * through to the wrapped webView, so callers can use this controller in place of the view.
 */
class ReaderJsController(
    val webView: ReaderWebView,
    private val bookDataSource: EpubBookDataSource
) : CustomWebView {
    /**
     * Set only by destroy. evaluateScript and loadSpine check it, so no script runs and no page
     * loads once the view has been destroyed.
     */
    private var destroyed: Boolean = false
    /**
     * False from loadSpine until initReader finishes. While it is false, runScriptIfReady discards
     * every command.
     */
    private var readerInitialized: Boolean = false
    /**
     * initReader runs these calls in list order right after readerInitialized becomes true, then
     * clears the list, so each queued call runs once per initialization.
     */
    val pendingCalls: ArrayList<Function0<Unit>> = ArrayList()
    /**
     * Set by loadSpine. In scroll mode, scrollToPage lets the target go down to 0 for this spine;
     * for other spines the floor is the top padding.
     */
    private var isFirstReadableSpine: Boolean = false
    val context: Context = webView.getContext()
    /**
     * Stays -1 until the first loadSpine. A value of 0 makes getBodyPaddingTop use
     * bodyPaddingTopWhenFirstSpine.
     */
    private var spineIndex: Int = -1

    /**
     * Gives the view a transparent background (color 0) and no scrollbars. Long clicks are blocked
     * twice, by BlockLongClickListener and by setLongClickable(false), and haptic feedback is off.
     */
    init {
        webView.setBackgroundColor(0)
        webView.setHorizontalScrollBarEnabled(false)
        webView.setVerticalScrollBarEnabled(false)
        webView.setOverScrollMode(2)
        webView.setOnLongClickListener(BlockLongClickListener())
        webView.setLongClickable(false)
        webView.setHapticFeedbackEnabled(false)
    }

    fun addJavascriptInterface(obj: Any, name: String) {
        webView.addJavascriptInterface(obj, "android")
    }

    /**
     * Clamps X to [1, width-1]. Y is clamped to [1, height-1], or, when scrollOffset is given, to
     * [1, height minus half that rect's height]. Both values are converted to dips and the script
     * calls reader.sel.<suffix>(x, y).
     */
    fun dispatchSelectionEvent(suffix: String, pt: MotionEvent, scrollOffset: Rect?) {
        val screenX = pt.getX()
        val minX = Math.min(screenX, webView.getWidth() - 1.0f)
        val maxX = Math.max(minX, 1.0f)
        val screenY = if (scrollOffset == null) {
            val minY = Math.min(pt.getY(), webView.getHeight() - 1.0f)
            Math.max(minY, 1.0f)
        } else {
            // Example: view height 1000 and rect height 40 give an upper bound of 980, so a touch
            // at y=995 is sent as 980 before the dip conversion.
            val offset = scrollOffset.height() / 2
            val maxContrib = webView.getHeight() - offset
            val minY = Math.min(pt.getY(), maxContrib.toFloat())
            Math.max(minY, 1.0f)
        }
        // The arguments are formatted with Locale.US so they always use a '.' decimal point. A
        // locale that uses a decimal comma would turn one number into two JavaScript arguments.
        val suffixStr = "reader.sel.$suffix(%f, %f)"
        val renderer = webView.renderingContext
        val ctx = renderer.pixelToDip(context, maxX)
        val rctx = webView.renderingContext
        val ry = rctx.pixelToDip(context, screenY)
        runScriptIfReady(String.format(Locale.US, suffixStr, ctx, ry))
    }

    /**
     * Wraps the script in try/catch so a script error is written to the page console with its
     * stack. The evaluation result is ignored because the callback is null.
     */
    fun evaluateScript(script: String) {
        if (destroyed) return
        val escaped = "try { $script } catch (e) { console.error('catch exception : ' + e); console.error(e.stack); }"
        webView.evaluateJavascript(escaped, null)
    }

    /**
     * Drops the script while the reader is not initialized; it is not queued.
     */
    fun runScriptIfReady(script: String) {
        if (readerInitialized) {
            evaluateScript(script)
        }
    }

    /**
     * Removes the "android" interface and stops loading before the view is destroyed. destroyed is
     * set last, and it then blocks all later evaluateScript and loadSpine calls.
     */
    override fun destroy() {
        webView.clearView()
        webView.removeJavascriptInterface("android")
        webView.stopLoading()
        webView.destroy()
        destroyed = true
    }

    /**
     * Builds the whole stylesheet as one string. In paged mode the html element gets a fixed
     * height and CSS columns. Its width is one column, or in double-page mode two columns plus the
     * gap: columnWidth 500 and columnGap 40 give 1040px.
     */
    fun buildStyleSheet(): String {
        val ren = webView.renderingContext
        val bodyWidthCss = if (ren.doublePageMode) ren.columnWidth * 2 + ren.columnGap else ren.columnWidth
        var bodyCss = "padding: 0 !important; " +
                "margin: 0 !important; " +
                "width: ${bodyWidthCss}px !important; " +
                "-webkit-writing-mode: horizontal-tb !important; " +
                "writing-mode: horizontal-tb !important;"
        if (!ren.scrollMode) {
            bodyCss += " height: ${ren.height}px !important;"
            bodyCss += " column-width: ${ren.columnWidth}px !important;"
            bodyCss += " column-gap: ${ren.columnGap}px !important;"
        }
        val bodyPaddingTop = getBodyPaddingTop()
        val bodyPaddingBottom = ren.bodyPaddingBottom
        val bg = ren.bgColor
        val fg = ren.fgColor
        var bodyCss2 = "height: auto !important; " +
                "padding: ${bodyPaddingTop}px 0 ${bodyPaddingBottom}px 0 !important; " +
                "margin: 0 !important; " +
                "background-color: $bg; " +
                "color: $fg;"
        // In scroll mode the body is at least as tall as top padding plus page height plus bottom
        // padding. For example, 40 + 800 + 60 gives min-height 900px.
        if (ren.scrollMode) {
            bodyCss2 += " min-height: ${getBodyPaddingTop() + ren.height + ren.bodyPaddingBottom}px !important;"
            bodyCss2 += " max-width: 100vw; overflow-x: hidden;"
        }
        var bodyTagCss = ""
        var pTemplate = ""
        var fontFamily = ""
        // With the original font off, "default" maps to sans-serif. Any other name gets an
        // @font-face rule pointing at fontPath; that rule is kept in pTemplate and placed at the
        // front of the sheet.
        if (!ren.useOriginalFont) {
            if (ren.fontName == "default") {
                fontFamily = "sans-serif"
            } else {
                val fontFaceCss = "@font-face { font-family: '${ren.fontName}'; src: url('${ren.fontPath}'); }"
                pTemplate = fontFaceCss
                fontFamily = ren.fontName
            }
            bodyTagCss += "font-family: '$fontFamily' !important;"
        }
        var pTagCss: String
        // The line height is set on every element through the * rule, for example factor 1.5 gives
        // "1.50". pTagCss lists sup, sub and h1 to h6 plus their descendants, which the returned
        // sheet sets back to line-height: initial.
        if (!ren.useOriginalLineHeight) {
            bodyTagCss += String.format(Locale.US, " line-height: %.2f !important;", ren.lineHeightFactor)
            pTagCss = arrayOf("sup", "sub", "h1", "h2", "h3", "h4", "h5", "h6").joinToString(", ") { "$it, $it *" }
        } else {
            pTagCss = ""
        }
        val align = ren.alignment
        // Alignment 1 forces left, 2 forces justify, and any other value adds nothing. Any
        // non-zero alignment also resets rt (ruby text) to its initial alignment.
        when (align) {
            1 -> bodyTagCss += " text-align: left !important;"
            2 -> bodyTagCss += " text-align: justify !important;"
        }
        val rubyAlignCss = if (align != 0) "rt, rt * { text-align: initial !important; }" else ""
        bodyTagCss += " word-break: break-word; -webkit-tap-highlight-color: transparent;"
        // In night mode every element gets a transparent background and fgColor text, so only the
        // body background colour shows.
        if (ren.nightMode) {
            bodyTagCss += " background-color: transparent !important; color: ${ren.fgColor} !important;"
        }
        bodyTagCss += " -webkit-column-break-before: auto !important; " +
                " -webkit-column-break-after: auto !important;" +
                " -webkit-column-break-inside: auto !important;"

        var isGilbut = ""
        // When bookDataSource.isGilbut() is true, the classes .s1 to .s8 lose their left padding
        // and text indent.
        if (bookDataSource.isGilbut()) {
            isGilbut = " .s1,.s2,.s3,.s4,.s5,.s6,.s7,.s8 { padding-left: 0 !important; text-indent: 0 !important; }"
        }

        // The colour resource is converted to CSS text. It is used only in night mode, as the link
        // colour.
        val highlightedText_var = ViewUtils2.getColorCompat(2131100256, context)
        val highlightedText_ = EpubRenderingContext.cssFormatColor(highlightedText_var)

        val htmlColor_var = highlightedText_
        val htmlColor = if (ren.nightMode) "color: $htmlColor_var !important;" else ""

        val customParagraphSpacing = !ren.useOriginParagraphSpacing
        var pSpacing = ""
        // Sets top margins to 0 and bottom margins to paragraphSpacing in em with one decimal, for
        // example 0.5 gives "0.5em".
        if (customParagraphSpacing) {
            pSpacing = String.format(
                Locale.US,
                "p, div, span, sub, sup, h1, h2, h3, h4, h5, h6 { margin-top: 0 !important; margin-bottom: %.1fem !important; }",
                ren.paragraphSpacing
            )
        }

        // loadSpine puts the result inside a <style> tag, and changePageSize puts it inside a
        // double-quoted script string argument.
        return "${pTemplate} * { ${bodyTagCss} } html { ${bodyCss} } body { ${bodyCss2} } " +
            "p { font-size: 1em; } img, video, svg { max-width: 100%; max-height: 95%; margin: 0 auto; padding: 0; } " +
            "pre { white-space: pre-wrap; } " +
            "a:-webkit-any-link { text-decoration: none; ${htmlColor} } " +
            "aside { display: none; } ${pTagCss} { line-height: initial !important; } " +
            "${isGilbut}" +
            "${rubyAlignCss}" +
            "${pSpacing}"
    }

    /**
     * Returns the padding in CSS pixels, the same unit used in the stylesheet. Only spine 0 gets
     * the first-spine value.
     */
    fun getBodyPaddingTop(): Int {
        val ren = webView.renderingContext
        return if (spineIndex == 0) {
            ren.bodyPaddingTopWhenFirstSpine
        } else {
            ren.bodyPaddingTop
        }
    }

    /**
     * Converts the top padding to device pixels and rounds it. For example, 40 at density 2.5
     * gives 100. ReaderWebView compares this value against scrollY.
     */
    val bodyPaddingTopPx: Int get() {
        val contextApp = context.getApplicationContext()
        val paddingTopPx = ViewUtils2.dpToPx(contextApp, getBodyPaddingTop())
        return DimensionUtils.roundToInt(paddingTopPx)
    }

    override fun getRealScrollOffset(): Point {
        return webView.getRealScrollOffset()
    }

    /**
     * Setting this goes through ReaderWebView's setter, which also updates the default font size.
     */
    override var renderingContext: EpubRenderingContext
        get() = webView.renderingContext
        set(value) {
            webView.renderingContext = value
        }

    /**
     * Evaluates one script that creates ReaderJS.default.Context with the column size, gap, screen
     * density, scroll flag, two-page flag, an integer resource and the SDK level. It then creates
     * window.reader over documentElement for spineIdx and contentsSrc, and window.tts over that
     * reader. ReaderJS must already exist in the page; otherwise the try/catch only logs the
     * error.
     */
    fun initReader(
        columnWidth: Int,
        columnHeight: Int,
        columnGap: Int,
        scrollMode: Boolean,
        twoPageMode: Boolean,
        contentsSrc: String,
        spineIdx: Int
    ) {
        val scriptSb = StringBuilder("\n      var context = new ReaderJS.default.Context(\n        ")
        scriptSb.append(columnWidth).append(", ")
        scriptSb.append(columnHeight).append(", ")
        scriptSb.append(columnGap).append(", ")
        val resources = context.getResources()
        val dm = resources.getDisplayMetrics()
        val density_var = dm.density
        scriptSb.append(density_var).append(", ")
        val ltContextVal = scrollMode
        scriptSb.append(ltContextVal).append(", ")
        val ltRootPath = twoPageMode
        scriptSb.append(ltRootPath).append(", ")
        val cfg = context.getResources()
        val codeV = cfg.getInteger(2131427407)
        scriptSb.append(codeV).append(", ")
        val scrollCodeVal = Build.VERSION.SDK_INT
        scriptSb.append(scrollCodeVal).append(");\n      ")
        scriptSb.append("window.reader = new ReaderJS.default.Reader(document.documentElement, context, ")
        scriptSb.append(spineIdx).append(", '")
        // Only single quotes are escaped, so a path like it's becomes it\'s inside the quoted
        // argument.
        val escapedPath = contentsSrc.replace("'", "\\'")
        scriptSb.append(escapedPath).append("');\n      ")
        scriptSb.append("window.tts = new ReaderJS.default.TTS(window.reader);\n      ")
        val scriptFull = scriptSb.toString()
        evaluateScript(scriptFull)

        // For models whose lowercased name starts with a fixed prefix, the initial scale is set to
        // 133 percent.
        val prefsCheck = Build.MODEL
        val lowerPrefs = prefsCheck.lowercase(Locale.ENGLISH)
        val isIdt700 = lowerPrefs.startsWith("idt700", false)
        if (isIdt700) {
            webView.setInitialScale(133)
        }
        // The flag is set before the queued calls run, so calls that go through runScriptIfReady
        // reach the script. The list is cleared only after the loop.
        readerInitialized = true
        for (v in pendingCalls) {
            v.invoke()
        }
        pendingCalls.clear()
        // The column fix runs after all queued calls, with the bottom padding from the current
        // rendering context.
        val paddingBottom = webView.renderingContext.bodyPaddingBottom
        runScriptIfReady("reader.fixColumnCollapseIssue($paddingBottom)")
    }

    /**
     * Both values are passed to the script unchanged; no unit conversion is done here.
     */
    fun changePadding(top: Int, bottom: Int) {
        val changeSb = "reader.changePadding(" + top + ", " + bottom + ");"
        runScriptIfReady(changeSb)
    }

    /**
     * Sends the current column width, height and gap together with a freshly built stylesheet in
     * one script call.
     */
    fun changePageSize() {
        val ren = webView.renderingContext
        val columnWidth = ren.columnWidth
        val height = ren.height
        val columnGap = ren.columnGap
        val cssSheet = buildStyleSheet()
        val scriptSb = StringBuilder("reader.changePageSizeWithStyle(").append(columnWidth).append(", ").append(height).append(", ")
        scriptSb.append(columnGap).append(", ")
        scriptSb.append("\"").append(cssSheet).append("\");")
        runScriptIfReady(scriptSb.toString())
    }

    /**
     * Reads the asset line by line and joins the lines with "\n". On IOException the error is
     * logged and whatever was read so far, possibly nothing, is still evaluated.
     */
    fun loadReaderScript() {
        var script = ""
        try {
            val reader = BufferedReader(InputStreamReader(context.getAssets().open("javascripts/reader.min.js")))
            while (true) {
                val line = reader.readLine()
                if (line == null) break
                script += line + "\n"
            }
            reader.close()
        } catch (e: IOException) {
            CursorUtil.logException(e, ReaderJsController::class.java)
        }
        evaluateScript(script)
    }

    /**
     * Clears readerInitialized, so every command until the next initReader is dropped. If getHtml
     * returns null, the method returns with the reader left uninitialized and the previous page
     * still loaded.
     */
    fun loadSpine(spineIdx: Int) {
        if (destroyed) return
        readerInitialized = false
        spineIndex = spineIdx
        val spine = bookDataSource.getSpine(spineIdx)
        isFirstReadableSpine = bookDataSource.firstReadableSpine == spine

        val key = bookDataSource.getSecretKey()
        val html = spine.getHtml(key) ?: return

        val cssSection = "<style>${buildStyleSheet()}</style>"
        val codeMeta = "<meta name='format-detection' content='telephone=no' /><meta name='format-detection' content='address=no' />"
        val modifiedHtml = codeMeta + cssSection
        val tagStart = "(?i)</head>"
        // The meta tags and stylesheet go before every </head>, matched case-insensitively. A
        // document without </head> gets neither.
        val htmlStyleInserted = Regex(tagStart).replace(html, modifiedHtml + "</head>")

        // convert color int to hex
        val highlightedTextColor = ViewUtils2.getColorCompat(2131100256, context)
        // Masking drops the alpha byte, for example 0xFF3366CC becomes "#3366cc".
        val int24 = highlightedTextColor and 0xFFFFFF
        val linkColorHex = String.format(Locale.US, "#%06x", int24)

        val bodyPattern = "(?i)<body"
        val regexBody = Regex(bodyPattern)
        // Every opening body tag gets the link attribute first, for example "<BODY class='x'>"
        // becomes "<body link='#3366cc'  class='x'>".
        val htmlAppliedBody = regexBody.replace(htmlStyleInserted, "<body link='$linkColorHex' ")

        val videoPattern = "(?i)<video"
        val replacement = "<video-not-supported"
        // Every opening video tag is renamed so the browser no longer treats it as video. Closing
        // "</video" tags do not match the pattern and stay unchanged.
        val htmlReplacedVideo = Regex(videoPattern).replace(htmlAppliedBody, replacement)

        // The spine's base URL lets relative links, images and stylesheets resolve against the
        // spine's location.
        val baseUrl = spine.getBaseUrl()
        webView.loadDataWithBaseURL(baseUrl, htmlReplacedVideo, "text/html", "UTF-8", null)
    }

    /**
     * Passes the node index and word index of the top location to the TTS object so it can build
     * the chunks around that point.
     */
    fun makeAdjacentChunks(topNode: EPubTopNodeLocation) {
        val nodeIdx = topNode.getNodeIndex()
        val index = topNode.getWordIndex()
        val chunkScript = "tts.makeAdjacentChunksByNodeLocation(" + nodeIdx + ", " + index + ")"
        runScriptIfReady(chunkScript)
    }

    /**
     * Converts the tap from pixels to dips and formats the values with Locale.US before calling
     * the zoom handler.
     */
    fun processImageZoom(x: Float, y: Float) {
        val ren = webView.renderingContext
        val xPos = ren.pixelToDip(context, x)
        val ren2 = webView.renderingContext
        val yPos = ren2.pixelToDip(context, y)
        val script = String.format(Locale.US, "reader.handler.processImageZoomEvent(%f, %f);", xPos, yPos)
        runScriptIfReady(script)
    }

    /**
     * Asks the script for the rects of a serialized range, tagged with id. Nothing is returned to
     * the caller here.
     */
    fun getRectsFromRange(id: Int, range: String) {
        val script = "reader.getRectsFromSerializedRange(" + id + ", '" + range + "')"
        runScriptIfReady(script)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return webView.onTouchEvent(event)
    }

    /**
     * In scroll mode the target is page times view height, converted to dips, minus the top
     * padding. For example, page 3, height 2000px and density 2 give 3000 - 40 = 2960. The result
     * is floored at 0 for the first readable spine and at the top padding otherwise. In paged mode
     * it is page times pageWidthUnit.
     */
    fun scrollToPage(targetPage: Int) {
        val scrollTargetY: Int
        if (webView.renderingContext.scrollMode) {
            val renderer = webView.renderingContext
            val offsetY = (webView.getHeight() * targetPage).toFloat()
            scrollTargetY = Math.max(
                renderer.pixelToDip(context, offsetY).toInt() - getBodyPaddingTop(),
                if (isFirstReadableSpine) 0 else getBodyPaddingTop()
            )
        } else {
            val pageCol = webView.renderingContext.pageWidthUnit
            scrollTargetY = targetPage * pageCol
        }
        runScriptIfReady("reader.scrollTo($scrollTargetY, false)")
    }

    /**
     * Converts y to dips and never goes above the top padding. For example, y=20px at density 2
     * gives 10, which is raised to a padding of 40.
     */
    fun scrollTo(y: Int, isSmooth: Boolean) {
        val rctx = webView.renderingContext
        val yOffset = y.toFloat()
        val yDip = rctx.pixelToDip(context, yOffset)
        val adjustedY = Math.max(yDip.toInt(), getBodyPaddingTop())
        val script = "reader.scrollTo($adjustedY, $isSmooth)"
        runScriptIfReady(script)
    }

    /** The web view the scripts run in. */
    val view: ReaderWebView get() = webView

    /** The page or spread last shown, pushed by the reader on each page change. */
    var pageInfo: PageRange? = null
        private set

    /**
     * The only place that writes pageInfo, because its setter is private.
     */
    fun updatePageInfo(pageInfo: PageRange) {
        this.pageInfo = pageInfo
    }

    /**
     * These aliases forward to runScriptIfReady and getRectsFromRange, so they are also dropped
     * before initReader.
     */
    fun evaluate(script: String) = runScriptIfReady(script)

    fun runJavascript(script: String) = runScriptIfReady(script)

    fun requestHighlightRects(id: Int, range: String) = getRectsFromRange(id, range)

    /** Reloads the spine so its text is chunked again from the start of the shown page. */
    fun restoreChunk(spineIdx: Int) = loadSpine(spineIdx)

    /** The selection steps of the EPUB SelectionManager, as the reader script names them. */
    fun beginSelection(e: MotionEvent) = dispatchSelectionEvent("startSelectionMode", e, null)
    fun dragSelection(e: MotionEvent) = dispatchSelectionEvent("changeInitialSelection", e, null)
    fun expandSelectionStart(e: MotionEvent) = dispatchSelectionEvent("expandUpperSelection", e, null)
    /**
     * The only selection step that passes a rect, so here Y is clamped by half of lastRect's
     * height.
     */
    fun expandSelectionEnd(e: MotionEvent, lastRect: Rect?) = dispatchSelectionEvent("expandLowerSelection", e, lastRect)
    /** A tap inside the selection asks the script for the selection's info (which opens its menu). */
    fun onSelectionTapped() = runScriptIfReady("reader.sel.requestSelectionInfo()")

    /**
     * Passes the client straight to the wrapped view.
     */
    fun setWebViewClient(webViewClient: WebViewClient) {
        webView.setWebViewClient(webViewClient)
    }
}
