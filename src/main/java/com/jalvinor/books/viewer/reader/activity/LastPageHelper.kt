/*
 * Supplies the reader's last page with theme colors and carries out its actions on the host
 * activity. PDF books take colors from the PDF color theme and all other formats from the general
 * theme, with separate night-mode values. Actions close the reader, open the next book in the
 * series, show the review, toggle the toolbar, refresh the view or open the event banner's link.
 */
package com.jalvinor.books.viewer.reader.activity

import android.graphics.Color
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.lastpage.LastPageViewAction
import com.jalvinor.books.viewer.reader.lastpage.ThemeAssets

class LastPageHelper(val activity: BaseReaderActivity) {
  /** Which adult books the last page may recommend (sent upper-cased as the API's adult_option). */
  enum class AdultOption { EXCLUDE_ADULT, NONE, APP_ALL }

  val readerKey: String
    get() = "${activity.book.format}_reader"

  fun createLastPageColors(): ThemeAssets {
    with(activity) {
      val colorTheme = when (book.format) {
        "pdf" -> settings.pdfColorTheme
        else -> settings.colorTheme
      }
      val backActionDrawable = settings.backgroundDrawableFromTheme(colorTheme)
      val backActionColor = settings.foregroundColorFromTheme(colorTheme)
      // In day mode the rating text and star share one color; night mode gives them different
      // colors.
      val textColor = if (settings.isNightMode(colorTheme)) Color.parseColor("#8c1e14") else Color.parseColor("#dc3232")
      val dotColor = if (settings.isNightMode(colorTheme)) Color.parseColor("#be322d") else Color.parseColor("#dc3232")
      val buttonLabelColor = Color.parseColor(if (settings.isNightMode(colorTheme)) "#ffffff" else "#141414")
      // The cover border uses the theme foreground in night mode; otherwise it takes one of two
      // color resources, chosen by whether the theme is 1.
      val font = if (settings.isNightMode(colorTheme)) {
        settings.foregroundColorFromTheme(colorTheme)
      } else {
        if (colorTheme == 1) {
          getColor(2131100188)
        } else {
          getColor(2131100190)
        }
      }
      return ThemeAssets(
        backgroundColor = backActionDrawable, foregroundColor = backActionColor, ratingStarColor = dotColor,
        ratingTextColor = textColor, bookCoverBorderColor = font, notificationOffColor = buttonLabelColor
      )
    }
  }

  fun handleLastPageAction(action: LastPageViewAction) {
    with(activity) {
      // This is resolved for every action, though only OPEN_NEXT_BOOK uses it. The loaded series
      // state wins, and the repository lookup is the fallback.
      val seriesBookId = (seriesState.nextBook?.bookId
        ?: bookRepository.getSeriesBookId(book.bookId, Book.SeriesBookSearchType.NEXT))

      when (action) {
        LastPageViewAction.DISMISS -> finish()
        LastPageViewAction.OPEN_NEXT_BOOK -> navigateToSeriesBook(
          seriesBookId,
          Book.SeriesBookSearchType.NEXT,
          false,
          Book.SeriesBookFrom.POPUP
        )
        LastPageViewAction.SHOW_REVIEW -> ReaderNavigation.showReview(this)
        LastPageViewAction.FULLSCREEN -> toggleToolbar()
        LastPageViewAction.REFRESH -> refreshReaderView()
        LastPageViewAction.SHOW_MENU -> toggleToolbar()
        // The banner's landing page.
        LastPageViewAction.EVENT_BANNER -> (lastPageInterestLazy.value as com.jalvinor.books.viewer.reader.lastpage.LastPageInterest)
          .banner?.let { openInBrowser(android.net.Uri.parse(it.link)) }
        else -> Unit
      }
    }
  }
}
