/*
 * Adapter that builds each cell in code: a vertical LinearLayout with a cover image above a title.
 * Binding fills the title and loads the display cover through Glide. It also sets a click listener
 * carrying this adapter, the book, its id and its position.
 */
package com.jalvinor.books.viewer.reader.lastpage

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.reader.ui.StepClickListener
import com.bumptech.glide.Glide
import com.jalvinor.books.viewer.api.RecommendationApi
import com.jalvinor.books.viewer.reader.ViewUtils2

/**
 * The books of one recommendation section of the last page, as a horizontal list of covers with
 * their titles; a tap opens the book (StepClickListener).
 */
class LastPageRecommendState(
    private val context: Context,
    val section: RecommendationApi.RecommendationSection,
    val clickHandler: LastPageOwnerHolder,
) : RecyclerView.Adapter<LastPageRecommendState.BookHolder>() {

    class BookHolder(val root: LinearLayout, val cover: ImageView, val title: TextView) : RecyclerView.ViewHolder(root)

    override fun getItemCount(): Int = section.books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookHolder {
        // The cover is 90dp wide in pixels and 1.5 times as high; at 3x density, 270 px wide gives
        // 405 px high.
        val width = ViewUtils2.dpToPx(context, 90).toInt()
        val cover = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(width, width * 3 / 2)
            // CENTER_CROP fills the 2:3 box and crops covers of other proportions.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val title = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Titles are cut at two lines, so cell heights stay close.
            maxLines = 2
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(cover)
            addView(title)
        }
        return BookHolder(root, cover, title)
    }

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val bookShell = section.books[position]
        holder.title.text = bookShell.book.title.main
        // Glide.with(view) ties the load to the view, and into() replaces any earlier request on a
        // recycled holder.
        Glide.with(holder.cover).load(bookShell.getDisplayCover()).into(holder.cover)
        // A fresh listener is set on each bind, since the holder is reused for other positions.
        holder.root.setOnClickListener(StepClickListener(this, bookShell, bookShell.id, position))
    }
}
