/*
 * Represents one page of a PdfBookReader document. It takes its size from the reader and returns
 * the links fixed when the page was created. Each render call draws the page, or a region of it,
 * into a newly created bitmap through the reader's PSPDFKit document. It reads the reader's
 * current invertColors on every call. On failure it returns null.
 */
package reader.pdf

import android.graphics.Bitmap

import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.jalvinor.books.viewer.reader.pagecontent.LinkInfo
import com.jalvinor.books.viewer.reader.pagecontent.PageContent
import com.jalvinor.books.viewer.reader.pagecontent.PageSize2

import util.logException

class PdfPageContent(
    val source:PdfBookReader,
    val pageIndex:Int,
    val links:List<LinkInfo>
) : PageContent {
    override fun getSize(): PageSize2? = source.getPageSize(pageIndex)

    override fun getLinkList(): List<LinkInfo> = links

    override fun render(
        imageWidth:Int,
        imageHeight:Int,
        regionLeft:Int,
        regionTop:Int,
        regionRight:Int,
        regionBottom:Int,
        isRegionRendering:Boolean
    ):Bitmap? {
        var bitmap:Bitmap? = null
        try {
            val config = PageRenderConfiguration.Builder().invertColors(
                source.invertColors).paperColor(-1).reuseBitmap(
                Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888))
            if (isRegionRendering) {
                // The region is applied only when isRegionRendering is true. Otherwise the whole
                // page is scaled to imageWidth by imageHeight.
                config.region(regionLeft, regionTop, regionRight, regionBottom)
            }
            bitmap = source.document.renderPageToBitmap(source.app, pageIndex, imageWidth, imageHeight, config.build())
        } catch (e:Exception) {
            // Failures caused by an InterruptedException are not logged. Every failure returns
            // null.
            if (e.cause !is InterruptedException) {
                logException(PdfBookReader::class.java, "PDF rendering was failed", e)
            }
        }
        return bitmap
    }
}
