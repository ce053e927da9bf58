/*
 * Opens a book's PDF with PSPDFKit and gives the reader its pages, page sizes, links and a
 * flattened, sorted table of contents. loadData has to succeed first, because it sets document,
 * pageSizes and outline. getPageCount, getPageSize, getPage and createLink all read these lateinit
 * fields and throw if they are unset. getPage builds each PdfPageContent on demand through
 * createPageContent and caches it. createPageContent turns a page's link annotations into LinkInfo
 * objects through createLink. Each PdfPageContent later reads document, app and invertColors back
 * from this reader when it renders.
 */
package reader.pdf

import android.graphics.RectF
import android.net.Uri

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pspdfkit.PSPDFKit
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.annotations.actions.ActionType
import com.pspdfkit.annotations.actions.GoToAction
import com.pspdfkit.annotations.actions.UriAction
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.OutlineElement
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.PdfDocumentLoader
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.BookDataLoader
import com.jalvinor.books.viewer.reader.BookLoadCallback
import com.jalvinor.books.viewer.reader.ReaderBookmark
import com.jalvinor.books.viewer.reader.pagecontent.LinkAction
import com.jalvinor.books.viewer.reader.pagecontent.LinkInfo
import com.jalvinor.books.viewer.reader.pagecontent.PageContent
import com.jalvinor.books.viewer.reader.pagecontent.PageContentProvider
import com.jalvinor.books.viewer.reader.pagecontent.PageSize2

import java.text.Normalizer
import java.util.WeakHashMap

import security.readSecretKey
import util.logException

import com.pspdfkit.utils.Size

class PdfBookReader : BookDataLoader, PageContentProvider {

    /**
     * Keyed by page index. As a WeakHashMap it can drop an entry once its boxed key is no longer
     * otherwise referenced, so getPage may build the same page again later.
     */
    val pageCache=WeakHashMap<Int, PageContent>()
    val app=RidibooksApp.get()
    /**
     * Set by loadData. It is assigned even when the document has zero pages.
     */
    lateinit var document:PdfDocument
    /**
     * Holds one size per page, in page-index order. It is set only when the document has at least
     * one page.
     */
    lateinit var pageSizes:ArrayList<PageSize2>
    /**
     * PdfPageContent.render reads this on every render, so a change applies to later renders.
     * Pages already in the cache are not rebuilt.
     */
    var invertColors=false
    /**
     * Stays null until loadData finishes building the page sizes. Until then tocList returns an
     * empty list.
     */
    var outline:List<ReaderBookmark>?=null

    /** The table of contents; empty when the document has none. */
    val tocList:List<ReaderBookmark>
        get()=outline ?: emptyList()
    /**
     * Builds a page's content with its links. A link that createLink rejects is skipped on its
     * own. Any other exception, such as one raised while reading the annotations, leaves the page
     * with no links at all.
     */
    fun createPageContent(i:Int):PdfPageContent {
        var links:List<LinkInfo>
        try {
            val linkAnnotations:List<LinkAnnotation> = document.annotationProvider.getAnnotations(i).filterIsInstance<LinkAnnotation>()
            val linkInfos=ArrayList<LinkInfo>()
            // links refers to the same list as linkInfos, so links added in the loop appear in the
            // result.
            links=linkInfos
            for (annotation:LinkAnnotation in linkAnnotations) {
                var link:LinkInfo?=null
                try {
                    // createLink throws UnsupportedOperationException for action types it does not
                    // handle, and NullPointerException when the annotation has no action. Both are
                    // caught here so that only that one link is dropped.
                    link=createLink(i,annotation)
                } catch (ignored:UnsupportedOperationException) {
                } catch (ignored:NullPointerException) {
                }
                if (link!=null) {
                    linkInfos.add(link)
                }
            }
        } catch (e:Exception) {
            // This also discards any links collected before the failure.
            links=emptyList()
        }
        return PdfPageContent(this,i,links)
    }


    override fun getPageCount():Int = document.pageCount

    override fun getPageSize(pageIndex:Int):PageSize2? {
        // Valid indices are 0 to count-1. For example, with 10 pages, index 10 gives null.
        return if (pageIndex in 0..<getPageCount()) pageSizes[pageIndex] else null
    }

    @Synchronized override fun getPage(i:Int):PageContent? {
        if (i in 0 until getPageCount()) {
            if (!pageCache.containsKey(i)) {
                pageCache[i]=createPageContent(i)
            }
            return pageCache[i]
        } else {
            return null
        }
    }

    /**
     * Builds a LinkInfo in three steps. The action type picks the LinkAction, the concrete action
     * class builds the URI, and the bounding box is flipped into a top-origin rectangle. Actions
     * other than URI and GOTO throw UnsupportedOperationException.
     */
    fun createLink(i:Int, linkAnnotation:LinkAnnotation):LinkInfo {
        var linkAction:LinkAction
        var uri:Uri

        val action=linkAnnotation.action!!
        val type=action.getType()
        when (type) {
            ActionType.URI -> linkAction=LinkAction.EXTERNAL_URI
            ActionType.GOTO -> linkAction=LinkAction.INTERNAL_PAGE

            ActionType.NAMED -> throw UnsupportedOperationException("$type 타입은 지원하지 않습니다.")
            else -> throw UnsupportedOperationException("$type 타입은 지원하지 않습니다.")
        }
        val targetAction=linkAnnotation.action
        // A GoToAction becomes a URI with scheme "ridi", path /reader and the target page index as
        // the page query parameter. For example, page index 3 gives page=3.
        when (targetAction) {
            is UriAction -> uri=Uri.parse(targetAction.uri)
            is GoToAction -> uri=Uri.Builder().scheme("ridi").path("/reader").appendQueryParameter(
                "page", targetAction.pageIndex.toString()).build()

            else -> throw UnsupportedOperationException(targetAction!!::class.java.simpleName+" 액션은 지원하지 않습니다.")
        }



        val boundingBox=linkAnnotation.boundingBox
        // When called from getPage, i is already in range, so the size lookup is not null.
        val pageSize=getPageSize(i)!!

        // Flip the y axis against the page height.
        val pageHeight=pageSize.height
        // Worked example: with page height 800, a box with top 700 and bottom 650 becomes top 100
        // and bottom 150. The resulting rectangle has top less than bottom, measured from the top
        // of the page.
        val rectF=RectF(boundingBox.left, pageHeight-boundingBox.top, boundingBox.right, pageHeight-boundingBox.bottom)



        return LinkInfo(linkAction, uri, rectF)
    }

    // Returns 0 on success, otherwise a resource id describing the error.
    override fun loadData(book:Book, callback:BookLoadCallback?):Int {
        val application=app
        return try {
            val file=book.pdfFile
            // Whether the file is missing or the key cannot be read, the error code depends only
            // on whether the book is stored on external SD card storage.
            if (!file.exists()) {
                FirebaseCrashlytics.getInstance().recordException(
                    IllegalStateException("Book contents file not found : ${file.path}"))
                return if (book.isSavedInExternalSDCard()) {
                    2132017212
                } else {
                    2132017211
                }
            } else {
                // PSPDFKit is initialized before any document is opened in this call.
                PSPDFKit.initialize(application, "YOUR_PSPDFKIT_LICENSE_KEY")
                val createDocument:PdfDocument
                // Only the "free" DRM type opens the file directly. Every other type reads a key
                // from the book's cover key file and decrypts through KeyedDocumentDataProvider.
                if ("free"==book.drmType) {
                    createDocument=PdfDocumentLoader.openDocument(application, Uri.fromFile(file))
                } else {
                    val secretKey=readSecretKey(book.coverKeyFile, RidibooksApp.getAppValue())
                    if (secretKey==null) {
                        FirebaseCrashlytics.getInstance()
                            .recordException(IllegalStateException("Secret key retrieving error"))
                        return if (book.isSavedInExternalSDCard()) {
                            2132017212
                        } else {
                            2132017211
                        }
                    } else {
                        createDocument=PdfDocumentLoader.openDocument(application,
                            DocumentSource(KeyedDocumentDataProvider(book, secretKey)))
                    }
                }
                document=createDocument
                // A document with zero pages returns the same code as the exception path.
                // pageSizes and outline then stay unset, though document has already been
                // assigned.
                if (createDocument.pageCount>0) {
                    val indices=0 until document.pageCount
                    val pageSizeList=ArrayList<PageSize2>(indices.count())
                    val it=indices.iterator()
                    while (it.hasNext()) {
                        val size:Size=document.getPageSize(it.next());

                        pageSizeList.add(PageSize2(size.width, size.height))
                    }
                    pageSizes=pageSizeList

                    val outline_=document.outline
                    // The outline is flattened starting at depth 0, then sorted by page and,
                    // within a page, by offset. For example, a bookmark on page 5 comes before one
                    // on page 7, and on the same page the lower offset comes first.
                    outline=flattenOutline(0, outline_).sortedWith { bookmark1, bookmark2 ->
                        // By page, then by offset within the page.
                        if (bookmark1.page != bookmark2.page) bookmark1.page - bookmark2.page else bookmark1.offset - bookmark2.offset
                    }

                    0
                } else {
                    2132017210
                }
            }
        } catch (e:Exception) {
            logException(PdfBookReader::class.java, "data loading error", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            // Any exception during loading is logged and recorded to Crashlytics. It then returns
            // the same code as an empty document.
            2132017210
        }
    }

    companion object {
        // Flattens the outline tree depth first, keeping only entries that go to a page.
        fun flattenOutline(pageIndex:Int, outlineTree:List<OutlineElement>):ArrayList<ReaderBookmark> {
            var list:List<ReaderBookmark>
            val bookmarks=ArrayList<ReaderBookmark>()
            val iterator=outlineTree.iterator()
            while (iterator.hasNext()) {
                val outlineElement:OutlineElement=iterator.next()
                val action=outlineElement.action as? GoToAction

                // The pageIndex argument goes up by one per nesting level. Top-level entries get 0
                // and their children get 1. Each kept entry is placed before all of its
                // descendants, and titles are normalized to NFC.
                list=if (action!=null) {
                    listOf(ReaderBookmark(Normalizer.normalize(outlineElement.title, Normalizer.Form.NFC) ?: "", action.pageIndex, pageIndex))+flattenOutline(pageIndex+1, outlineElement.children)
                } else {
                    // A non-page entry is dropped, but its children are still flattened.
                    flattenOutline(pageIndex+1, outlineElement.children)
                }
                bookmarks.addAll(list)
            }

            return bookmarks
        }
    }
}
