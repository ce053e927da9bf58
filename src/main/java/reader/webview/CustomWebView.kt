package reader.webview

import com.jalvinor.books.viewer.reader.epub.EpubRenderingContext
import com.jalvinor.books.viewer.reader.lastpage.ScrollTouchHandler

/**
 * A web view that shows one EPUB spine with the reader's rendering context.
 */
interface CustomWebView : ScrollTouchHandler {
    var renderingContext: EpubRenderingContext

    fun destroy()
}
