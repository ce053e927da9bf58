/*
 * Exposes PreviewReaderView to React Native under the name RNPreviewReaderView and maps its
 * JavaScript props onto view fields. Each view is built with a PageListener, and the view can send
 * a direct event named onPage. The images prop is turned from a JavaScript array into PreviewImage
 * values, and the other props are copied across unchanged.
 */
package com.jalvinor.books.viewer.bridge.view

import android.net.Uri
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.jalvinor.books.viewer.bridge.util.getDoubleOrNull
import com.jalvinor.books.viewer.bridge.util.getMapOrNull
import com.jalvinor.books.viewer.bridge.util.getStringOrNull
import listener.PageListener

class RNPreviewReaderViewManager : SimpleViewManager<PreviewReaderView>() {

    override fun getName(): String {
        return NAME
    }

    public override fun createViewInstance(reactContext: ThemedReactContext): PreviewReaderView {
        return PreviewReaderView(
            context = reactContext,
            listener = PageListener(reactContext, 24),
        )
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Map<String, String>> {
        // Registers onPage as a direct event, so JavaScript receives it through a prop of the same
        // name.
        return mutableMapOf(
            "onPage" to mutableMapOf("registrationName" to "onPage")
        )
    }

    @ReactProp(name = "bookId")
    fun setBookId(view: PreviewReaderView, bookId: String) {
        view.bookId = bookId
    }

    @ReactProp(name = "images")
    fun setImages(view: PreviewReaderView, images: ReadableArray?) {
        // A null array clears the list instead of leaving the previous images.
        val list = if (images == null) {
            emptyList<PreviewImage>()
        } else {
            val result = mutableListOf<PreviewImage>()
            for (index in 0 until images.size()) {
                // Entries that are not maps are skipped.
                val item = images.getMapOrNull(index) ?: continue
                val uri = item.getStringOrNull("url")?.let { Uri.parse(it) }
                val width = item.getDoubleOrNull("width")?.toFloat()
                val height = item.getDoubleOrNull("height")?.toFloat()
                // An entry is kept only when url, width and height are all present. For example,
                // [{url, width: 800, height: 1200}, {url}] yields one PreviewImage of 800 by 1200.
                if (uri != null && width != null && height != null) {
                    val image = PreviewImage(uri, width, height)
                    result.add(image)
                }
            }
            result
        }
        // The whole list is replaced each time the prop is set.
        view.images = list
    }

    @ReactProp(name = "useCache")
    fun setUseCache(view: PreviewReaderView, useCache: Boolean) {
        view.useCache = useCache
    }

    @ReactProp(name = "windowSize")
    fun setWindowSize(view: PreviewReaderView, windowSize: Double) {
        view.windowSize = windowSize
    }

    companion object {
        const val NAME = "RNPreviewReaderView"
    }
}
