package com.jalvinor.books.viewer.reader

import android.content.Context
import android.view.View
import com.jalvinor.books.viewer.ViewerUtils

/** Reader helpers: a lazily found child view, a theme attribute's resource and the tablet check. */
object ReaderUtils {
    fun <T : View?> lazyView(id: Int, view: View): Lazy<T> = ViewUtils2.bindView(id, view)

    fun resolveResourceId(attr: Int, view: View): Int = view.resolveViewThemeAttr(attr)

    /** The app's context. */
    val application: Context
        get() = ViewerUtils.getContext()

    /** The colour of the page-loading spinner in the reader's colour theme. */
    @JvmStatic
    fun getProgressColor(settings: BookReaderSettings): Int = settings.foregroundColorFromTheme(settings.colorTheme)

    @JvmStatic
    fun isTablet(context: Context): Boolean = ViewerUtils.isTabletScreen(context)
}
