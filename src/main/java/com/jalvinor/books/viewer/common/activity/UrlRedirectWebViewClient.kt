/*
 * Customizes BaseWebViewClient per screen through kind, which must match the hosting activity
 * because branches cast activity to a fixed type. Kinds 1 to 3 send login requests to their
 * activity's result launcher. Kind 0 closes the cash history screen on one store address, and kind
 * 3 turns reading-note links into book-open or event requests on RxBus before closing.
 */
package com.jalvinor.books.viewer.common.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.urlPatterns
import com.jalvinor.books.viewer.main.BookOpenRequest
import com.jalvinor.books.viewer.main.EventIdHolder
import com.jalvinor.books.viewer.main.activity.ReadingNoteWebViewActivity
import com.jalvinor.books.viewer.reader.activity.ReviewActivity
import com.jalvinor.books.viewer.reader.activity.SerialCommentsActivity
import java.util.regex.Pattern

class UrlRedirectWebViewClient(activity: WebViewActivity, val kind: Int): BaseWebViewClient(activity) {
    override fun launchApp(context: Context) {
        when (kind) {
            1 -> (activity as ReviewActivity).activityResultLauncher.launch(Intent(context, LoginActivity::class.java))
            2 -> (activity as SerialCommentsActivity).activityResultLauncher.launch(Intent(context, LoginActivity::class.java))
            // This launcher is nullable, so when it is missing no login screen is started.
            3 -> (activity as ReadingNoteWebViewActivity).activityResultLauncher?.launch(Intent(context, LoginActivity::class.java))
            else -> super.launchApp(context)
        }
    }

    override fun handleUrl(view: WebView, url: String): Boolean {
        when (kind) {
            0 -> {
                val storeUrl = "https://store.example/"
                // Only an exact string match counts; returning true reports the URL as handled.
                if (url == storeUrl) {
                    (activity as CashHistoryActivity).finish()
                    return true
                }
            }

            3 -> {
                val uri = Uri.parse(url)
                // Calling find() inside find { } both picks the first matching pattern and leaves
                // that matcher positioned so group(1) can be read; the path is forced non-null, so
                // a URL without a path throws.
                val matcherEventDetail = urlPatterns.map { Pattern.compile(it).matcher(uri.path!!) }.find { it.find() }
                // Example: a path /event/42 that matches no urlPatterns entry yields group(1)
                // "42", which is posted as an EventIdHolder.
                val matcherEvent = if (matcherEventDetail != null) null else listOf("/event/([0-9]+)").map { Pattern.compile(it).matcher(uri.path!!) }.find { it.find() }
                if (matcherEventDetail == null) {
                    if (matcherEvent != null) {
                        val event = matcherEvent.group(1)!!
                        RxBus.post(EventIdHolder(event))
                    } else {
                        return super.handleUrl(view, url)
                    }
                } else {
                    val bookId = matcherEventDetail.group(1)!!
                    RxBus.post(BookOpenRequest(bookId, "reading_note", null))
                }
                (activity as ReadingNoteWebViewActivity).finish()
                return false
            }
        }

        return super.handleUrl(view, url)
    }
}
