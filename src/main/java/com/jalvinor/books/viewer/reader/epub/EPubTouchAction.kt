/*
 * Runs one reader action on the activity, chosen by actionType, with payload carrying that
 * action's data as a string. Type 0 starts a text selection from rects parsed out of payload, and
 * 1 handles a single tap given as a JSON coordinate pair. Type 2 redraws the selection rects, 3
 * updates the selection and moves forward, and 4 only updates the selection. Any other value
 * stores a pending top-node location. Each branch reads and changes shared state on the activity,
 * such as its selection manager, page navigator and TTS mode.
 */
package com.jalvinor.books.viewer.reader.epub

import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.common.isActivityDestroyed
import com.jalvinor.books.viewer.reader.CommonReaderSettings
import com.jalvinor.books.viewer.reader.ReaderSettings
import com.jalvinor.books.viewer.reader.ReaderSettingsHolder
import com.jalvinor.books.viewer.reader.SelectionPopupController
import com.jalvinor.books.viewer.reader.StatusHolder
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity

class EPubTouchAction(
    val activity: EPubReaderActivity,
    val payload: String,
    val actionType: Int
) : Runnable {
    override fun run() {
        when (actionType) {
            0 -> {
                // Selection and text-to-speech are not combined: TTS mode is turned off first, and
                // the current playing state is passed through.
                if (activity.isTtsMode) {
                    activity.setTtsMode(false, activity.isTtsPlaying)
                }
                BaseReaderActivity.hideToolbarWithMode(
                    activity,
                    3
                )
                activity.selectionManager()
                        .let {
                            it.selectionMode = true

                            it.clearSelection()
                        }
                activity.selectionManager()
                        .let {
                            it.selectionState = SelectionManager.SelectionState.LOWER_EXPANSION
                            it.selectionRects = it.parseRects(payload)
                            it.updateHandles()

                            // With the highlight feature enabled, the selection is dropped right
                            // after its rects are set: selection mode ends, both anchors are
                            // cleared and the highlight view is redrawn.
                            if (ReaderSettings.getDefaultSettings().isHighlightFeatureEnabled) {
                                it.selectionMode = false
                                it.endAnchor = null
                                it.startAnchor = null

                                it.highlightView.invalidate()
                            }

                            // START status is posted only when payload produced at least one rect;
                            // the first rect's top-left corner goes through the coordinate
                            // converter before that.
                            if (it.selectionRects.isNotEmpty()) {
                                val firstRect = it.selectionRects[0] as Rect
                                val status = Events.Status.START
                                val point = Point(firstRect.left, firstRect.top)
                                val highlightView = it.highlightView
                                highlightView.renderingContext.converter.convertAbsoluteCoordToRelative(
                                    highlightView.context, point, (highlightView.viewHint as EPubReaderActivity).contentOffset()
                                )
                                RxBus.post(StatusHolder(status, 0))
                            }
                        }
            }
            1 -> {
                if (activity.isActivityDestroyed()) {
                    return
                }
                // payload is expected to be a JSON array such as [120.5, 340.0], with x first and
                // then y. If Gson cannot parse it, the payload and the exception go to Crashlytics
                // and the tap is dropped.
                val coord = try {
                    Gson().fromJson(payload, FloatArray::class.java)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().apply {
                        log("onSingleTapEventNotProcessed received '$payload'")
                        recordException(e)
                    }
                    return
                }
                val x = coord[0]
                val y = coord[1]
                val view = activity.readerContentView()

                // 화면 밖의 좌표는 highlight touch 처리를 하지 않고 바로 page control 로 넘어갑니다.
                if (x >= 0 && x <= view.width && y >= 0 && y <= view.height) {
                    // Inside the view, with inclusive bounds, the tap is converted to absolute
                    // coordinates and checked against each highlight's pending rects; the first
                    // highlight with a rect containing it wins.
                    val highlightView = activity.highlightView()
                    val referenceSize = (highlightView.viewHint as EPubReaderActivity).contentOffset()
                    val pos = highlightView.renderingContext.converter.convertRelativeCoordToAbsolute(highlightView.context, PointF(x, y), referenceSize)
                    highlightView.highlights.find { holder ->
                        holder.pendingList.any { rectf ->
                            RectF(rectf as Rect).contains(pos.x, pos.y)
                        }
                    }
                        ?.let { tappedHolder ->
                            val holderForReadingNote = tappedHolder
                            val annotation = holderForReadingNote.annotation
                            // A tap on a highlight whose annotation is invalid still ends at the
                            // return below: nothing is shown, and the tap does not reach page
                            // control.
                            if (annotation.isValid.not()) {
                            } else {
                                if (activity.isTtsMode) {
                                    activity.setTtsMode(false, activity.isTtsPlaying)
                                }
                                BaseReaderActivity.hideToolbarWithMode(
                                    activity,
                                    3
                                )
                                // The popup anchor is the highlight's bounding rect collapsed to
                                // zero width at the tap's x and shifted by the reader layout's
                                // start and top padding. For example, a tap at x=200 with
                                // paddingStart 16 gives left = right = 216.
                                val point = Point(x.toInt(), y.toInt())
                                val rect = tappedHolder.pendingList.let {
                                    activity.boundingRect(ReaderCallbackFunction(3, activity, point), it)
                                }
                                rect.apply {
                                    left = point.x
                                    right = left
                                    offset(activity.readerLayout().paddingStart, activity.readerLayout().paddingTop)
                                }

                                val actionList = arrayListOf<SelectionPopupController.Action>().apply {
                                    add(SelectionPopupController.Action.REMOVE_HIGHLIGHT)
                                    add(SelectionPopupController.Action.CHANGE_HIGHLIGHT_COLOR)
                                    add(SelectionPopupController.Action.MEMO)
                                    add(SelectionPopupController.Action.SHARE)
                                }
                                // The actions popup opens above the anchor only when the highlight
                                // feature is enabled; otherwise the tap is consumed with the
                                // toolbar hidden.
                                if (ReaderSettingsHolder.settings.isHighlightFeatureEnabled) {
                                    activity.selectionPopupController()
                                            .showActions(actionList, RectF(rect), annotation, SelectionPopupController.Position.TOP)
                                }
                            }

                            return
                        }
                }

                // Taps outside the view or on no highlight land here; in TTS mode or scroll mode
                // they only toggle the menu.
                if (activity.isTtsMode || activity.pageNavigator().settings.isEpubScrollModeEnabled) {
                    activity.toggleMenu()
                } else {
                    // 세로 모드 페이지 제어
                    if (activity.readerSettings().isVerticalPageControlModeEnabled) {
                        // The layout height is split into thirds, with y shifted by the content
                        // view's top. For height 900, targetY below 300 goes back, above 600 goes
                        // forward, and 300 to 600 inclusive toggles the menu.
                        val targetY = y + activity.readerContentView().top
                        if (targetY < activity.readerLayout().height / 3f) {
                            activity.goToPreviousPage()
                            return
                        }
                        if (targetY > activity.readerLayout().height * 2f / 3) {
                            activity.goToNextPage()
                            return
                        }

                        activity.toggleMenu()
                    } else {
                        // 가로 모드 페이지 제어
                        val targetX = x + activity.readerContentView().left
                        // The layout width is split into quarters, with x shifted by the content
                        // view's left; for width 800 the zones are below 200 and above 600. The
                        // left zone goes back only in NORMAL mode and the right zone goes back
                        // only in REVERSE mode; in any other mode both zones go forward.
                        if (targetX < activity.readerLayout().width / 4f) {
                            when (activity.readerSettings().pagingTouchMode) {
                                CommonReaderSettings.PagingMoveMode.NORMAL -> activity.goToPreviousPage()
                                else -> activity.goToNextPage()
                            }
                            return
                        }

                        if (targetX > activity.readerLayout().width * 3f / 4) {
                            when (activity.readerSettings().pagingTouchMode) {
                                CommonReaderSettings.PagingMoveMode.REVERSE -> activity.goToPreviousPage()
                                else -> activity.goToNextPage()
                            }
                            return
                        }

                        activity.toggleMenu()
                    }
                }
            }
            2 -> {
                // Replaces the selection rects with the ones parsed from payload and redraws the
                // highlight view.
                activity.selectionManager()
                    .let {
                        it.selectionRects = it.parseRects(payload)
                        it.highlightView.invalidate()
                    }
            }
            3 -> {
                // The first selection rect's left edge divided by the page width in pixels gives
                // its page, and first() throws if the selection has no rects. For example, left
                // 3000 with width 1000 is page 3: from page 1 that is a jump of 2, so the index is
                // set directly, while from page 2 the reader just moves to the next page.
                activity.pendingPageSeek = true
                activity.selectionManager()
                    .updateSelection(payload)
                val rectList = activity.selectionManager().selectionRects
                val startCoord = (rectList.first() as Rect).left
                val nextPage =  startCoord / activity.renderingContext.pageWidthUnitInPixels
                if (nextPage - activity.pageNavigator().currentPageIndex() > 1) {
                    activity.pageNavigator().setPageIndex(nextPage)
                } else {
                    activity.goToNextPage()
                }
                // ReaderActionRunnable with code 11 runs after 100 ms plus the paging-effect time:
                // 400 ms for effect 1, 350 ms for effect 3 and 100 ms for any other effect.
                activity.webView.webView.postDelayed(
                    ReaderActionRunnable(
                        11,
                        activity
                    ),
                    100 + activity.pagingLayout().let {
                        when (activity.readerSettings().pagingEffect) {
                            1 -> 300L
                            3 -> 250L
                            else -> 0L
                        }
                    }
                )
            }
            4 -> {
                activity.selectionManager()
                    .updateSelection(payload)
            }
            else -> {
                // When a chunk update is pending, adjacent chunks are built around the current
                // position's top-node location, which must be non-null, and then the flag is
                // cleared.
                activity.pageNavigator().pendingTopNodeLocation = EPubTopNodeLocation.fromString(payload)

                if (activity.pendingChunkUpdate) {
                    activity.pageNavigator().currentPosition()
                        .getTopNodeLocation()
                        .let {
                            activity.webView.makeAdjacentChunks(it!!)

                            activity.pendingChunkUpdate = false
                        }
                }
            }
        }
    }


}
