/*
 * A lazy supplier for the search activity, chosen by i. Kind 0 finds the text search result
 * fragment by id, and the cast throws if none is attached. Kind 1 makes an empty list view that is
 * full width and zero height, and any other kind recreates the activity.
 */
package com.jalvinor.books.viewer.reader.activity

import android.view.View
import android.widget.AbsListView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.fragment.TextSearchResultFragment

class ReaderSupplier(private val activity: BaseSearchActivity, private val i: Int) : () -> Any? {
    override fun invoke(): Any? {
        val baseSearchActivity = this.activity
        if (i == 0) {
            return baseSearchActivity.supportFragmentManager.findFragmentById(R.id.text_search_result_fragment) as TextSearchResultFragment
        } else if (i == 1) {
            val view = View(baseSearchActivity)
            view.layoutParams = AbsListView.LayoutParams(-1, 0)
            return view
        } else {
            baseSearchActivity.recreate()
            return Unit
        }
    }
}
