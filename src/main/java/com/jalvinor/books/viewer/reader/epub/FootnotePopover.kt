/*
 * Shows an EPUB footnote in a popover. The init block sets the zero offsets, 300 ms animation and
 * the inflated layout, and bindContent then fills the title and the HTML body. bindContent also
 * recolours for dark mode, shows the toolbar only for EPUB2 footnotes, and ends by estimating the
 * popover height from the body text. The body view is reached through a Lazy, and bindContent
 * reads it only after the content view has been set.
 */
package com.jalvinor.books.viewer.reader.epub

import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.text.Layout
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import kotlin.Lazy
import kotlin.math.ceil
import app.viewer.zoom.AutoScroller
import androidx.core.text.HtmlCompat

abstract class FootnotePopover(
  context: EPubReaderActivity,
  val footnote: EPubFootnote,
  val darkMode: Boolean,
) : AutoScroller(context, null) {
  private val bodyView: TextView
    get() = bodyViewLazy.value

  /**
   * This is bound during construction, before the init block has set the content view, so the view
   * is read only through the Lazy.
   */
  val bodyViewLazy: Lazy<TextView> = bindView(R.id.footnote_body)

  init {
    anchorOffset = Point(0, 0)
    arrowOffset = Point(0, 0)
    dismissOnOutsideTouch = false
    animationDuration = 300
    setContentView(View.inflate(context, R.layout.view_popover_footnote, null))
  }

  final override fun bindContent() {
    val titleView = findViewById<TextView>(R.id.footnote_title)
    // TextUtils.isEmpty treats null and "" alike, so either one hides the title view, and it is
    // made visible again when a title is present.
    val title = footnote.title as String?
    if (TextUtils.isEmpty(title)) {
      titleView.visibility = View.GONE
    } else {
      titleView.text = title
      titleView.visibility = View.VISIBLE
    }

    // 주석 내용 입력
    bodyView.maxWidth = ViewUtils2.getDimensionPixelSize(R.dimen.state_popover_width, this)
    // The body gets the same maximum width that is later used as the popover width, so the text
    // wraps inside it.
    bodyView.breakStrategy = Layout.BREAK_STRATEGY_BALANCED

    // The footnote content is parsed as HTML in legacy mode, and null content becomes empty text.
    bodyView.text = HtmlCompat.fromHtml(footnote.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

    setBackgroundColor(ViewUtils2.getColor(R.color.epubFootnotePopoverBackground, this))

    // 다크 모드 처리를 하도록 한다.
    if (darkMode) {
      // Dark mode only overrides the colours and the four arrow drawables; otherwise the layout's
      // own colours and default arrows stay.
      findViewById<View>(R.id.footnote_content).setBackgroundColor(Color.BLACK)
      titleView.setTextColor(Color.WHITE)
      bodyView.setTextColor(Color.WHITE)

      setPopoverArrowUpDrawable(R.drawable.popup_over_arrow_up_dark)
      setPopoverArrowDownDrawable(R.drawable.popup_over_arrow_down_dark)
      setPopoverArrowLeftDrawable(R.drawable.popup_over_arrow_left_dark)
      setPopoverArrowRightDrawable(R.drawable.popup_over_arrow_right_dark)
    }

    // 주석 타입 표시
    findViewById<View>(R.id.toolbar_view).apply {
      // The toolbar is shown only for EPUB2 footnotes, and its click goes to ButtonClickListener
      // with action 3.
      if (footnote.type == EPubFootnote.FootnoteType.EPUB2) {
        visibility = View.VISIBLE
        setOnClickListener(ButtonClickListener(this@FootnotePopover, 3))
      } else {
        visibility = View.GONE
      }
    }

    // 사이즈 설정
    val maxWidth = ViewUtils2.getDimensionPixelSize(R.dimen.state_popover_width, this)
    val maxHeight = ViewUtils2.getDimensionPixelSize(R.dimen.state_popover_max_height, this)
    val padding = ViewUtils2.getDimensionPixelSize(R.dimen.state_popover_top_bot_padding, this)
    val scrollView = findViewById<ScrollView>(R.id.footnote_scroll)
    val layoutParams = scrollView.layoutParams as LinearLayout.LayoutParams
    // The usable text width is the popover width minus the scroll view's start and end margins.
    val textViewWidth = maxWidth - layoutParams.marginStart - layoutParams.marginEnd
    val maxTextViewHeight = maxHeight - padding - scrollView.top

    val textBound = Rect()
    val text = bodyView.text.toString()
    // The whole body is measured as one unbroken line, and its width divided by the text width
    // estimates the wrapped line count.
    bodyView.paint.getTextBounds(text, 0, text.length, textBound)

    // For example, a 900 px line in a 300 px column gives ceil(3.0) = 3 lines, and a 901 px line
    // gives 4.
    val lineCount = ceil(textBound.width().toFloat() / textViewWidth).toInt()
    val textHeight = bodyView.lineHeight * lineCount

    // Text shorter than the available height gets a fitted height: twice the sum of the scroll
    // view's top, the padding and the bottom margin, plus the text height. Longer text is capped
    // at maxHeight and scrolls inside the ScrollView.
    val height =
        if (textHeight < maxTextViewHeight) {
          (scrollView.top + padding + layoutParams.bottomMargin) * 2 + textHeight
        } else {
          maxHeight
        }

    setContentSizeForViewInPopover(Point(maxWidth, height))
  }

  private fun <T : View> bindView(id: Int): Lazy<T> = ViewUtils2.bindView(id, this)
}
