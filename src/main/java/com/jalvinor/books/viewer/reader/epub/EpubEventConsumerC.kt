/*
 * Carries out EPUB reader requests: jumping to a saved location, finishing a layout pass, resuming
 * or playing TTS, and asking the page script for an offset. The kind selects the accept branch,
 * while test lets request events through only while the activity is not finishing.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.EpubPageLoadedEvent
import com.jalvinor.books.viewer.reader.LayoutFinishedEvent
import com.jalvinor.books.viewer.reader.LocationHolder
import com.jalvinor.books.viewer.reader.ReaderRequestEvent
import com.jalvinor.books.viewer.reader.RefreshRequestEvent
import com.jalvinor.books.viewer.reader.TopNodeLocationHolder
import com.jalvinor.books.viewer.reader.TtsPlayEvent
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity

class EpubEventConsumerC(@JvmField val kind: Int, @JvmField val activity: EPubReaderActivity) : io.reactivex.rxjava3.functions.Consumer<Any>, io.reactivex.rxjava3.functions.Predicate<Any> {
    override fun accept(event: Any) {
        when (kind) {
            0 -> { event as LocationHolder<*>
                BaseReaderActivity.hideToolbarWithMode(activity, 3)
                activity.getNavigator().resetForReLayout()
                val location = event.location as EpubLocation
                // Highlight locations move by their serialized range; other locations move by
                // position within their spine.
                if (location is EpubHighlight.Location) {
                    activity.getNavigator().moveToRange(location.spineIndex, location.serializedRange)
                } else {
                    val navigator = activity.getNavigator()
                    val spineIndex = location.spineIndex
                    navigator.moveTo(location.position, spineIndex)
                }
            }
            2 -> { event as LayoutFinishedEvent
                activity.isLayoutInProgress = false
                // A refresh requested during layout is posted now that layout has ended, and the
                // flag is cleared so it runs once.
                if (activity.pendingRefresh) {
                    RxBus.post(RefreshRequestEvent(null))
                    activity.pendingRefresh = false
                }
                if (activity.getNavigator().settings.isEpubScrollModeEnabled) {
                    // In scroll mode the restore-scroll flag stays set for 300 ms after layout,
                    // then is cleared by a task posted to the view.
                    activity.restoreScrollPending = true
                    activity.webView.view.postDelayed({ activity.restoreScrollPending = false }, 300L)
                }
                // TTS resumes here only if a resume is pending and the player is not already
                // speaking.
                if (activity.ttsEnabled && activity.isTtsResumePending && !activity.getTtsPlayer().isSpeaking()) {
                    activity.resumeTts()
                }
            }
            3 -> { event as EpubPageLoadedEvent
                activity.resumeTts()
            }
            4 -> { event as TtsPlayEvent
                activity.ttsControl!!.updatePlayback(true)
            }
            else -> { event as TopNodeLocationHolder
                // The top node location is inserted into a quoted script string, and the computed
                // offset is passed back through android.onOffsetFromNodeLocationCalculated.
                activity.webView.runJavascript("android.onOffsetFromNodeLocationCalculated(reader.getOffsetFromNodeLocation('" + event.topNodeLocation + "'));")
            }
        }
    }

    override fun test(event: Any): Boolean {
        event as ReaderRequestEvent
        return !activity.isFinishing
    }
}
