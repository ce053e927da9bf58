/*
 * Lays out a vertical strip of preview page images inside a ConstraintLayout, creating views only
 * for pages near the scroll position of the nearest ScrollView ancestor. Setting images, or a
 * layout change, runs computeOffsets and then layoutPages. computeOffsets turns each image's
 * aspect ratio into a pixel top and height. layoutPages reads the scroll position, picks the
 * current page, reports it to JS as an onPage event, and adds or removes page views in a window
 * around it. The offsets, currentPage and lastScrollY fields are shared between calls, so offsets
 * must exist before layoutPages can place anything.
 */
package com.jalvinor.books.viewer.bridge.view

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import com.braze.ui.support.removeViewFromParent
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import app.storage.SizeTrackingLruCache
import java.io.File
import kotlinx.coroutines.cancel
import okhttp3.OkHttpClient
import listener.PageListener
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max

class PreviewReaderView(context: ThemedReactContext, private val listener: PageListener) : LinearLayout(context) {
    companion object {
        val previewDir = File(RidibooksApp.context.cacheDir, "preview")

        @JvmStatic
        fun sameItems(a: List<*>, b: List<*>): Boolean {
            if (a.size != b.size) {
                return false
            }

            var i = 0
            a.forEach { item ->
                val otherItem = b[i++]
                if (item == otherItem) {
                    when {
                        item is List<*> && otherItem is List<*> -> {
                            if (sameItems(item, otherItem).not()) {
                                return false
                            }
                        }
                        else -> {}
                    }
                } else {
                    return false
                }
            }

            return true
        }
    }

    var bookId: String? = null
        set(value) {
            field = value

            getStoreDirectory()?.let { storeDirectory ->
                if (!storeDirectory.exists()) {
                    storeDirectory.mkdirs()
                }
            }
        }

    /**
     * Returns null while bookId is unset.
     */
    internal fun getStoreDirectory(): File? {
        val bookId = this.bookId ?: return null
        return File(previewDir, bookId)
    }

    private var scrollListener: ScrollChangedListener? = null
    private var lastScrollY: Int = 0

    var images: List<PreviewImage> = emptyList()
        set(value) {
            // Recomputes only when sameItems finds a difference, so assigning equal content keeps
            // the current layout.
            val changed = sameItems(value, field).not()
            field = value
            if (changed) {
                computeOffsets()
                layoutPages()
            }
        }

    private var offsets: List<PageIndex> = emptyList()
    var useCache = true
    var windowSize: Double = 1.5
    internal val queue = RequestQueue()
    internal val httpClient = OkHttpClient()
    /**
     * The memory cache gets a tenth of RidibooksApp.maxMemory.
     */
    internal val memoryCache = SizeTrackingLruCache((RidibooksApp.maxMemory * 0.1).toInt(), 3)
    private var currentPage = -1
    private val container = ConstraintLayout(context)
    private val constraintSet = ConstraintSet()

    init {
        addView(container)
    }

    fun offsetOf(index: Int): Int {
        // Returns 0 for an index outside offsets, or while the view has no children.
        return offsets.takeIf { childCount > 0 }?.getOrNull(index)?.offset ?: 0
    }

    /**
     * Scales each image to the view width and stacks the pages end to end. For example, a view
     * 1080 wide and a 540x800 image give a scale of 2 and a height of 1600, so the next page
     * starts at 1600. An image width below 1 counts as 1, which avoids dividing by zero.
     */
    fun computeOffsets() {
        offsets = images.takeIf { childCount > 0 }?.fold(emptyList<PageIndex>()) { acc, image ->
            val width = width / max(image.width, 1f)
            val height = floor(image.height * width)

            val lastItem = acc.lastOrNull()
            val offset = lastItem?.let {
                lastItem.offset + lastItem.height
            } ?: 0

            acc + PageIndex(offset, height.toInt())
        } ?: emptyList()
    }

    fun layoutPages() {
        val container = container
        val containerLocation = IntArray(2)
        container.getLocationOnScreen(containerLocation)
        // The container's top moves up on screen as the parent scrolls, so its negated screen y is
        // the scroll distance.
        val scrollY = -containerLocation[1]

        if (offsets.isEmpty()) {
            lastScrollY = scrollY
            return // precondition
        }

        if (abs(lastScrollY - scrollY) > 1000) {
            // Skip layout when the scroll position jumps by a large amount
            lastScrollY = scrollY
            return
        }
        lastScrollY = scrollY

        val displayMetrics = context.resources.displayMetrics
        val screenMetrics = DisplayMetrics()
        screenMetrics.setTo(displayMetrics)
        val screenHeight = screenMetrics.heightPixels

        // Pages whose top is within threshold pixels of scrollY are kept; a 2000 px screen with
        // windowSize 1.5 keeps tops from 3000 px above to 3000 px below.
        val threshold = screenHeight * windowSize

        val totalBottom = offsets.lastOrNull()?.let {
            it.offset + it.height
        } ?: height

        // the last page whose top is above the middle of the screen
        var currentPage = offsets.indexOfLast { pageOffset ->
            pageOffset.offset < (scrollY + screenHeight / 2)
        }.takeIf { it != -1 } ?: 0
        val lastOffset = scrollY.toDouble()
        // Nothing is laid out while the container's top is more than half a threshold below the
        // screen top, or once the view is scrolled past the last page.
        if (lastOffset < -threshold / 2 || scrollY > totalBottom) {
            return
        }
        // onPage is sent only when the middle-of-screen page changes, and it targets this view's
        // id.
        val isPageChanged = this.currentPage != currentPage
        if (isPageChanged) {
            this.currentPage = currentPage
            val params: WritableNativeMap = ReactBridgeUtils.pairsToWritableMap("page" to currentPage)
            (listener.context as ThemedReactContext).getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(id, "onPage", params)
        }

        var forwardCount = 0
        for (i in (currentPage + 1) until offsets.size) {
            if (offsetOf(i) > (lastOffset + threshold)) break
            forwardCount++
        }

        // This loop moves the local currentPage back to the earliest kept page. The event above
        // has already used the middle-of-screen value, so keepRange starts at the earliest kept
        // page.
        var backwardCount = 0
        for (i in (currentPage - 1) downTo 0) {
            if (offsetOf(i) < (lastOffset - threshold)) break
            currentPage--
            backwardCount++
        }

        val keepRange = currentPage..(currentPage + forwardCount + backwardCount)
        // Removes page views outside the window and clears their constraints; each view's tag
        // holds its page index plus one.
        container.children.toList().forEach { childView ->
            val pageIndex = (childView.tag as Int) - 1
            if (pageIndex !in keepRange) {
                childView.removeViewFromParent()
                constraintSet.clear(childView.id)
            }
        }

        for (i in currentPage..(currentPage + forwardCount + backwardCount)) {
            val pageIndex = i + 1
            var pageView = container.findViewWithTag<View>(pageIndex) as PreviewImageView?
            if (pageView == null) {
                // A missing page gets a new view with a generated id and the tag i + 1.
                pageView = PreviewImageView(context, CallHolder(this, i))
                pageView.id = View.generateViewId()
                pageView.tag = pageIndex
            }

            val viewId = pageView.id
            // New views are added to the container; views already in it are asked to load their
            // image again.
            if (pageView.parent == null) {
                container.addView(pageView)
            } else {
                pageView.loadImage()
            }

            val targetHeight = offsets.takeIf { childCount > 0 }?.getOrNull(i)?.height ?: 0
            // Pins the page to the parent's start and end edges and sets its top to the page
            // offset; in ConstraintSet, 6, 7 and 3 are START, END and TOP, and 0 is PARENT_ID.
            constraintSet.connect(viewId, 6, 0, 6, 0)
            constraintSet.connect(viewId, 7, 0, 7, 0)
            constraintSet.connect(viewId, 3, 0, 3, offsetOf(i))
            constraintSet.getConstraint(viewId).layout.mHeight = targetHeight
        }

        constraintSet.applyTo(container)
        val totalHeight = offsets.lastOrNull()?.let {
            it.offset + it.height
        } ?: 0
        // The container is sized to the stacked height of all pages, not just the kept ones, so
        // scroll positions line up with the offsets.
        container.measure(
            MeasureSpec.makeMeasureSpec(this.measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY)
        )
        container.layout(0, 0, this.measuredWidth, totalHeight)
    }

    /**
     * Walks up the parents to the first ScrollView and registers a ScrollChangedListener on its
     * tree observer; if there is no ScrollView ancestor, nothing is registered.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        var target: View = this
        while (true) {
            target = (target.parent as? View) ?: break
            if (target is ScrollView) {
                val listener = ScrollChangedListener(this)
                scrollListener = listener
                target.viewTreeObserver.addOnScrollChangedListener(listener)
                break
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels pending requests and clears the memory cache, then removes the scroll listener
        // from the same nearest ScrollView.
        queue.let {
            it.channel.cancel(null)
            it.scope.cancel(null)
        }
        memoryCache.evictAll()

        var target: View = this
        while (true) {
            target = (target.parent as? View) ?: break
            if (target is ScrollView) {
                target.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
                break
            }
        }
        scrollListener = null
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Page heights scale with the width, so a layout change needs fresh offsets.
        if (changed) {
            computeOffsets()
            layoutPages()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            // Clips drawing to the measured bounds after each size change.
            clipBounds = Rect(0, 0, measuredWidth, measuredHeight)
        }
    }
}
