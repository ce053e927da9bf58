/*
 * Hosts the given view as a page and reports it as loading while the LastPageView found within two
 * levels below is shorter than this container's parent.
 */
package com.jalvinor.books.viewer.reader.pagecontent

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.jalvinor.books.viewer.reader.lastpage.LastPageView


class LastPageContainer(
    context: Context,
    index: Int,
    baseSize: Int,
    paperColor: Int,
    fitPolicy: ScaleCalculator,
    lastPageView: View
) : PageContentView(context, index, baseSize, paperColor, fitPolicy, null) {
    init {
        // A view can have only one parent, so it is detached from any earlier parent before being
        // added here.
        lastPageView.parent?.let { (it as ViewGroup).removeView(lastPageView) }
        addView(lastPageView)
    }

    override fun isLoading(): Boolean {
        val lastPageHeight = viewsToDepth(this, 2)
            .firstOrNull { it is LastPageView }
            ?.let { (it as? LastPageView)?.contentsHeight }
            ?: 0
        // With no LastPageView the height counts as 0, so the page stays loading once the parent
        // has a height; with no parent the limit is 0 and it is never loading.
        return lastPageHeight < (parent as? ViewGroup)?.measuredHeight ?: 0
    }
}

/** The views under the group down to the given depth (children are depth 1), parents first. */
private fun viewsToDepth(group: ViewGroup, depth: Int): Sequence<View> = sequence {
    for (i in 0 until group.childCount) {
        val child = group.getChildAt(i)
        yield(child)
        if (depth > 1 && child is ViewGroup) {
            yieldAll(viewsToDepth(child, depth - 1))
        }
    }
}
