/*
 * Packs the arguments of one of two actions into one task. Each public constructor fixes the
 * action code and the slot each argument lands in. Code 0 forwards a document, two lists, a stream
 * and a flag to XfdfFormatter. Code 1 opens a book by id from a main activity and then completes a
 * subject.
 */
package document.save

import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.formatters.XfdfFormatter
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.main.activity.MainActivity
import functions.BackgroundTask
import io.reactivex.rxjava3.subjects.CompletableSubject
import java.io.OutputStream
import lifecycle.LifecycleProvider

class XfdfTask private constructor(val types: Int, val position: Boolean, val annotationList: Any?, val charSequence: Any?, val extra: Any?, val handler: Any?) : BackgroundTask {
    constructor(pdfDocument: PdfDocument?, firstList: List<*>?, secondList: List<*>?, outputStream: OutputStream?, flag: Boolean) : this(0, flag, pdfDocument, firstList, secondList, outputStream)

    constructor(mainActivity: MainActivity?, origin: String?, bookId: String?, flag: Boolean, completableSubject: CompletableSubject?) : this(1, flag, mainActivity, origin, bookId, completableSubject)

    override fun run() {
        when (types) {
            0 -> XfdfFormatter.a(
                annotationList as PdfDocument,
                charSequence as List<Nothing>,
                extra as List<Nothing>,
                handler as OutputStream,
                position
            )

            else -> {
                val mainActivity = annotationList as MainActivity
                // The subject completes only after openBookById returns, so if opening throws,
                // onComplete is never called.
                BookOpener(
                    mainActivity,
                    LifecycleProvider.from(mainActivity.lifecycle),
                    charSequence as String
                ).openBookById(extra as String, false, position)
                (handler as CompletableSubject).onComplete()
            }
        }
    }
}
