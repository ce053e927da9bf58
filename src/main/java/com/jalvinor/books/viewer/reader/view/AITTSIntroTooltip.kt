/*
 * Small reader overlay that inflates its own themed layout and wires its close button to
 * DispatchClickListener with kind 3. When it is inflated from XML, a ConsumeTouchListener is also
 * set on the whole view.
 */
package com.jalvinor.books.viewer.reader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import app.click.DispatchClickListener
import com.jalvinor.books.viewer.main.wrapWithTheme
import com.jalvinor.books.viewer.reader.bindView
import app.reader.ui.ConsumeTouchListener

class AITTSIntroTooltip(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
  private val closeButtonLazy = bindView(2131361917, this)

  private val closeButton: Button
    get() = closeButtonLazy.value as Button

  init {
    LayoutInflater.from(wrapWithTheme(context)).inflate(2131558892, this)

    closeButton.setOnClickListener(DispatchClickListener(this, 3))
  }

  override fun onFinishInflate() {
    super.onFinishInflate()

    // onFinishInflate runs only when this view comes from XML, so a view built in code gets no
    // touch listener.
    setOnTouchListener(ConsumeTouchListener(0))
  }
}
