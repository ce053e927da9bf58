/*
 * Shows a page text and a TOC label for page seeking. An empty TOC label hides its view with GONE,
 * so it takes no space. A non-empty label is set and shown.
 */
package com.jalvinor.books.viewer.reader.view

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class ReaderPageSeekInfoLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private val pageTextView: TextView by ViewUtils2.lazyFindView(R.id.reader_page_text, this)
    private val tocLabelTextView: TextView by ViewUtils2.lazyFindView(R.id.reader_page_toc_label, this)

    fun setPageText(text: String?) {
        pageTextView.text = text
    }

    fun showPageText(text: String?) = setPageText(text)

    fun setTocLabel(tocLabel: String) {
        // On an empty label, the old text is kept but hidden; the next non-empty label replaces
        // it.
        if(tocLabel.length==0){
            tocLabelTextView.visibility = View.GONE
        }else{
            tocLabelTextView.text = tocLabel
            tocLabelTextView.visibility = View.VISIBLE
        }

    }
}
