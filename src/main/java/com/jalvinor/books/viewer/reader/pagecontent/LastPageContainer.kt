package com.jalvinor.books.viewer.reader.pagecontent

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.jalvinor.books.viewer.reader.lastpage.LastPageView

import jsbytes.ViewGroupIterator

class LastPageContainer(
    context: Context,
    index: Int,
    baseSize: Int,
    paperColor: Int,
    fitPolicy: ScaleCalculator,
    lastPageView: View
) : PageContentView(context, index, baseSize, paperColor, fitPolicy, null) {
    init {
        // A view can only have one parent, so it is detached before being added here.
        lastPageView.parent?.let { (it as ViewGroup).removeView(lastPageView) }
        addView(lastPageView)
    }

    override fun isLoading(): Boolean {
        // Searches the view tree to depth 2 for the first LastPageView.
        val lastPageHeight = ViewGroupIterator(this, 2)
            .asSequence()
            .firstOrNull { it is LastPageView }
            ?.let { (it as? LastPageView)?.contentsHeight }
            ?: 0
        // Still loading while contents are shorter than the parent's measured height; with no
        // parent this is false.
        return lastPageHeight < (parent as? ViewGroup)?.measuredHeight ?: 0
    }
}
