/*
 * Joins two pages side by side: its size comes from the SizeComputer, render draws each page into
 * its half of a scaled bitmap and cuts a window out of it, and right-page links are moved into
 * spread coordinates.
 */
package com.jalvinor.books.viewer.reader.pagecontent

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF

import kotlin.math.max
import kotlin.math.min

class PageSpread(
    val leftPage: PageContent,
    val rightPage: PageContent,
    sizePolicy: SizeComputer
) : PageContent {

    private val size: PageSize2 = sizePolicy.computeSize(leftPage.size, rightPage.size)

    override fun getSize(): PageSize2 = size

    override fun render(
        width: Int, height: Int,
        offsetX: Int, offsetY: Int,
        maxWidth: Int, maxHeight: Int,
        fitToView: Boolean
    ): Bitmap? {
        // Largest scale that fits both limits; e.g. a 200x150 spread with limits 1000x600 gives
        // min(5, 4) = 4, so an 800x600 spread.
        val sizeReduction = min(maxWidth / size.width, maxHeight / size.height)
        val spreadWidth = (size.width * sizeReduction).toInt()
        val spreadHeight = (size.height * sizeReduction).toInt()

        val spread = Bitmap.createBitmap(spreadWidth, spreadHeight, Bitmap.Config.ARGB_8888)
        val spreadCanvas = Canvas(spread)

        val bitmapSlotWidth = spreadWidth / 2

        // Each page gets half the spread width at full height; a page that renders null, such as a
        // BlankPage, leaves its half transparent.
        val bitmapLeft = leftPage.render(
            bitmapSlotWidth, spreadHeight, 0, 0, bitmapSlotWidth, spreadHeight,
            fitToView
        )
        val bitmapRight = rightPage.render(
            bitmapSlotWidth, spreadHeight, 0, 0, bitmapSlotWidth, spreadHeight,
            fitToView
        )
        if (bitmapLeft != null) {
            spreadCanvas.drawBitmap(bitmapLeft, null, Rect(0, 0, bitmapSlotWidth, spreadHeight), null)
            // The page bitmaps are recycled once copied; only the returned result belongs to the
            // caller.
            bitmapLeft.recycle()
        }
        if (bitmapRight != null) {
            spreadCanvas.drawBitmap(
                bitmapRight, null,
                Rect(bitmapSlotWidth, 0, bitmapSlotWidth + bitmapSlotWidth, spreadHeight),
                null
            )
            bitmapRight.recycle()
        }

        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val resultCanvas = Canvas(result)

        // For an 800x600 spread, a 400x300 result and offsets (-100, -50), the source is (100, 50,
        // 500, 350) and lands at (0, 0, 400, 300); areas outside the spread stay transparent.
        val top = -offsetY
        // The source is clamped to the spread bounds, and the destination is the same area moved
        // by the offset, so a clamped window keeps its scale.
        val source = Rect(
            max(0, -offsetX),
            max(0, top),
            min(spreadWidth, width - offsetX),
            min(spreadHeight, top + height)
        )
        resultCanvas.drawBitmap(
            spread,
            source,
            Rect(source).apply { offset(offsetX, -top) },
            null
        )
        spread.recycle()

        return result
    }

    override fun getLinkList(): List<LinkInfo> {
        val leftLinks = leftPage.getLinkList()
        val rightLinks = rightPage.getLinkList()
        val xOffset = leftPage.size.width
        // Left links keep their coordinates; right links get a new RectF shifted by the left
        // page's width, leaving the originals untouched.
        return leftLinks + rightLinks.map {
            LinkInfo(
                it.action,
                it.target,
                RectF(it.boundingRect).apply {
                    offset(xOffset, 0f)
                }
            )
        }
    }
}
