/*
 * Updates the EPUB reader on page and annotation events, and filters layout and TTS events before
 * they reach a handler. The kind picks one branch of accept or test, and each branch casts to its
 * own event type.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.BookIdHolder22
import com.jalvinor.books.viewer.reader.EpubPageLoadedEvent
import com.jalvinor.books.viewer.reader.LayoutFinishedEvent
import com.jalvinor.books.viewer.reader.PageChangedEvent
import com.jalvinor.books.viewer.reader.TtsPlayEvent
import com.jalvinor.books.viewer.reader.annotations.models.Annotation

class EpubEventConsumerB(@JvmField val kind: Int, @JvmField val activity: EPubReaderActivity) : io.reactivex.rxjava3.functions.Consumer<Any>, io.reactivex.rxjava3.functions.Predicate<Any> {
    override fun accept(event: Any) {
        when (kind) {
            0 -> { event as BookIdHolder22
                EPubReaderActivity.refreshPageIndicator(activity, false)
            }
            1 -> { event as Annotation
                EPubReaderActivity.onPersonalAnnotationDeleted(activity, event)
            }
            else -> { event as PageChangedEvent
                // In paged mode the layout is refreshed and the web view is scrolled to the
                // navigator's page; scroll mode skips both and only refreshes page info, bookmark
                // and progress.
                if (!activity.getNavigator().settings.isEpubScrollModeEnabled) {
                    activity.refreshPagedLayout()
                    activity.webView.scrollToPage(activity.getNavigator().getPageInSpine())
                }
                activity.webView.updatePageInfo(activity.getNavigator().getPageInfo())
                activity.refreshBookmark()
                activity.refreshProgress()
                // The page shown is kept as the place to save (as the BOM reader does).
                activity.logPageView()
            }
        }
    }

    override fun test(event: Any) = when (kind) {
        2 -> { event as LayoutFinishedEvent
            activity.shouldHandleLayoutFinished()
        }
        3 -> { val event2 = event as EpubPageLoadedEvent
            // After a font-size change the page load passes only when a TTS resume is pending; for
            // example, fontSizeChanged true with no resume pending gives false.
            activity.ttsEnabled && (!event2.fontSizeChanged || activity.isTtsResumePending)
        }
        else -> { event as TtsPlayEvent
            activity.ttsEnabled
        }
    }
}
