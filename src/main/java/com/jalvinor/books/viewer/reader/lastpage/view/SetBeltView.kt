/*
 * Inflates its title binding into itself as its only content and exposes the binding for callers
 * to fill.
 */
package com.jalvinor.books.viewer.reader.lastpage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.databinding.AbstractTitleBinding

class SetBeltView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val binding = AbstractTitleBinding.inflate(LayoutInflater.from(context), this, true)
}
