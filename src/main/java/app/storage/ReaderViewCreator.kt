/*
 * Two-argument callback whose untyped constructor values are read according to kind. Kinds 0 and 1
 * build the LastPageContainer for the comic or the PDF reader and store it in the holder ref. The
 * height passed in is used when scrolling, the container's height otherwise. Any other kind
 * forwards the four stored values and both call arguments to
 * RNScreenManagerModule.onAutoChargeResult. Each branch casts its values, so an argument set that
 * does not fit its kind throws ClassCastException.
 */
package app.storage

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.jalvinor.books.viewer.bridge.RNScreenManagerModule
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.pagebased.pdf.PDFReaderActivity
import com.jalvinor.books.viewer.reader.pagecontent.LastPageContainer
import kotlin.jvm.internal.Ref

internal class ReaderViewCreator(private val holder: Any, private val container: Any, private val host: Any, private val owner: Any, private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        return if (kind == 0) {
            val view = first as View
            val height = second as Int
            val layoutHeight = if ((host as ComicBookReaderActivity).getPageView().scrollMode) height else (container as ViewGroup).height
            ((holder as Ref.ObjectRef<Any?>).element) = LastPageContainer(view.context, (container as ViewGroup).width, layoutHeight, 0, (owner as ReaderPageAdapter).reader.fitPolicy, view)
            // Kinds 0 and 1 return Unit, and the other kind returns whatever the module call
            // returns.
            Unit
        } else if (kind != 1) {
            RNScreenManagerModule.onAutoChargeResult(holder as RNScreenManagerModule, container as String, host as ReadableMap, owner as Promise, first as Int, second as Intent)
        } else {
            val view = first as View
            val height = second as Int
            val layoutHeight = if ((host as PDFReaderActivity).getPageView().scrollMode) height else (container as ViewGroup).height
            ((holder as Ref.ObjectRef<Any?>).element) = LastPageContainer(view.context, (container as ViewGroup).width, layoutHeight, 0, (owner as ReaderPageAdapter).reader.fitPolicy, view)
            Unit
        }
    }
}
