/*
 * Stands in for a missing page: it has a size, optionally copied from another page, but render
 * yields null and it has no links.
 */
package com.jalvinor.books.viewer.reader.pagecontent

import android.graphics.Bitmap

class BlankPage(private val size: PageSize2) : PageContent {

    constructor(sizeReference: PageContent) : this(sizeReference.size)

    override fun getSize(): PageSize2 = size

    override fun render(
        width: Int, height: Int, offsetX: Int, offsetY: Int, maxWidth: Int, maxHeight: Int,
        fitToView: Boolean
    ) = null

    override fun getLinkList(): List<LinkInfo> = listOf()
}
