/*
 * Carries out one of several reader actions against EPubReaderActivity, chosen by an integer code
 * when the runnable is run. The codes are kept in the private companion. Codes 3 and 4 share a
 * branch that only sets the page index to 0, and any code outside 0 to 16 dismisses the progress
 * dialog, the same as code 8. Some branches chain further work: the magnifier fade runs code 10 as
 * its end action, and the EPUB 3 upgrade posts a ReaderActionRunnable2 before it attaches the page
 * controller.
 */
package com.jalvinor.books.viewer.reader.epub

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.reader.activity.hideToolbarWithMode

class ReaderActionRunnable(val action: Int, val activity: EPubReaderActivity) : Runnable {
    override fun run() {
        when (action) {
            ACTION_DISMISS_PROGRESS_DIALOG -> activity.hideProgressDialog(true)

            ACTION_SAVE_LAST_LOCATION -> {
                // The pending top-node location is cleared whether or not a restore follows.
                activity.pageController().pendingTopNodeLocation = EPubTopNodeLocation.NULL_LOCATION
                if (activity.shouldRestoreTopNodeLocation) {
                    // The restore happens once: chunks are built around the current top node, and
                    // then the flag is cleared. A null topNodeLocation throws here.
                    var location = activity.pageController().currentPosition().topNodeLocation

                    activity.webView.makeAdjacentChunks(location!!)
                    activity.shouldRestoreTopNodeLocation = false
                }
            }
            ACTION_SHOW_TEXT_SELECTION_TOOLBAR -> {
                // The selection state is set and refreshed before the script request for selection
                // info goes out.
                activity.selectionController().selectionState = SelectionManager.SelectionState.STARTED
                activity.selectionController().refresh()

                activity.webView.runScriptIfReady("reader.sel.requestSelectionInfo()")
            }

            ACTION_UPGRADE_TO_EPUB_3 -> {
                // Any throwable from the upgrade, the post or the attach is recorded to
                // Crashlytics and swallowed, so later steps in this branch are skipped.
                try {
                    activity.upgradeToEpub3()

                    // ReaderActionRunnable2 is posted rather than run inline, so it does not
                    // execute as part of this branch.
                    activity.pagingLayout().post(ReaderActionRunnable2(activity.pagingLayout(), activity))

                    activity.pagingLayout().attachPageController(activity.pageController())

                } catch (e: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            // Both codes only set the page index to 0.
            ACTION_HIDE_PROGRESS_DIALOG_SET_EPUB_LOCATION, ACTION_HIDE_PROGRESS_DIALOG -> activity.pageController().setPageIndex(0)

            // The toolbar is hidden only during TTS, with no text selection or popup open, and
            // only while it is visible. An open speed popover, or a panel event less than 5000 ms
            // ago, returns early; for example, a last event 3000 ms ago keeps the toolbar.
            ACTION_HIDE_TOOLBAR -> if (activity.ttsEnabled && !activity.isTextSelecting && !activity.isPopupShowing && activity.isToolbarVisible) {
                // requireNotNull throws IllegalArgumentException if ttsEnabled is true while the
                // panel is null.
                requireNotNull(activity.ttsControlPanel).also { ttsControlPanel ->
                    if (ttsControlPanel.speedPopover?.isShowing == true) {
                        return
                    }

                    if (SystemClock.elapsedRealtime() - ttsControlPanel.lastEventTime < 5000) {
                        return
                    }

                    hideToolbarWithMode(activity, 3)
                }
            }

            // Fades alpha to 0 over 250 ms, then runs code 10, which sets the view GONE so it no
            // longer takes layout space.
            ACTION_HIDE_MAGNIFIED_TEXT_VIEW -> activity.magnifiedTextView().animate()
                    .alpha(0f)
                    .setDuration(250L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction(ReaderActionRunnable(ACTION_HIDE_MAGNIFIED_TEXT_VIEW_IMMEDIATELY, activity))

            ACTION_STOP_TTS -> if (!activity.isFinishing && activity.ttsEnabled) {
                // This throws if ttsEnabled is true while ttsController is null.
                val ttsController = activity.ttsController!!
                // Stops the engine and tells the reader that reading stopped.
                ttsController.stopPlayback()
            }

            ACTION_HIDE_MAGNIFIED_TEXT_VIEW_IMMEDIATELY -> activity.magnifiedTextView().visibility = View.GONE

            ACTION_REQUEST_NEW_SELECTION -> {
                activity.selectionController().reset()
                activity.webView.runScriptIfReady("reader.sel.requestSelectionInfo()")
            }

            // Shows the side view in page mode and hides it in scroll mode, then recomputes its
            // layout. A null sideView throws here.
            ACTION_HIDE_SIDEVIEW -> activity.sideView!!.also { sideView ->
                sideView.visibility = if (activity.isScrollMode()) View.GONE else View.VISIBLE
                EPubReaderActivity.updateSideViewLayout(activity)
            }

            ACTION_HIDE_TOOLBAR_EXCEPT_PROGRESS_SEEKBAR -> {
                // INVISIBLE keeps the toolbar's space in the layout, unlike GONE.
                activity.bottomToolbar().visibility = View.INVISIBLE
            }

            ACTION_RESET_HOVER_STATE -> {
                activity.isHovering = false
                // Re-enables input on the inner WebView, then hides the snapshot view and drops
                // its bitmap.
                activity.webView.webView.isEnabled = true
                activity.hoverSnapshotView().visibility = View.GONE
                activity.hoverSnapshotView().setImageBitmap(null)
            }

            ACTION_REMOVE_LEFT_TOP_TOOLTIP -> {
                with(activity.aiTtsDownloadTooltip()) {
                    this.hideWithAnimation(null)
                }
            }

            ACTION_ENABLE_SCROLL_FOR_HOVER -> activity.isHovering = false

            ACTION_TRY_START_READ_ALOUD_IF_REQUESTED_BY_USER -> {
                // This runs only when a request is pending. The flag is cleared at the end of the
                // branch, so each request is handled once.
                if (!activity.readAloudRequested) return

                // With no AI voice and no selected voice, reading starts directly if TTS is on;
                // every other case opens the voice settings dialog.
                if (!activity.ttsPreferences().useAiVoice && activity.selectedVoice == null) {
                    if (activity.ttsEnabled) activity.startReadAloud()

                } else {
                    // With an AI voice, TTS off and the toolbar hidden, the stored voice id is
                    // turned into a Long and a DelayedCallbackRunnable is posted to the main
                    // looper 100 ms later. A null id skips the post.
                    if (!activity.ttsEnabled && !activity.isToolbarVisible && activity.ttsPreferences().useAiVoice) {
                        activity.ttsPreferences().aiVoiceId?.toLong()?.also {
                            Handler(Looper.getMainLooper()).postDelayed(DelayedCallbackRunnable(
                                    activity, it, 0), 100)
                        }
                    }

                    activity.readAloudDialogPending = false
                    activity.showVoiceSettingDialog(null)
                }

                activity.readAloudRequested = false
            }
            else -> activity.hideProgressDialog(true)
        }
    }

    /**
     * These codes are dispatched in run, and values outside 0 to 16 reach its else branch.
     */
    private companion object {
        /**
         * EPubTopNodeLocation#NULL_LOCATION으로 초기화
         */
        const val ACTION_SAVE_LAST_LOCATION = 0

        /**
         * 드래그 선택 시작 후 webView 에서 선택 정보를 request
         */
        const val ACTION_SHOW_TEXT_SELECTION_TOOLBAR = 1

        const val ACTION_UPGRADE_TO_EPUB_3 = 2

        /**
         * 챕터 시작 위치로 이동
         */
        const val ACTION_HIDE_PROGRESS_DIALOG_SET_EPUB_LOCATION = 3

        const val ACTION_HIDE_PROGRESS_DIALOG = 4

        /**
         * TTS 재생 중 5초 동안 조작이 없으면 Toolbar 를 숨김
         */
        const val ACTION_HIDE_TOOLBAR = 5

        /**
         * Magnified text view 를 서서히 숨김
         */
        const val ACTION_HIDE_MAGNIFIED_TEXT_VIEW = 6

        /**
         * TTS 재생을 멈춤
         */
        const val ACTION_STOP_TTS = 7

        const val ACTION_DISMISS_PROGRESS_DIALOG = 8

        /**
         * 음성 읽기를 시작하라는 사용자 요청을 받았다면 음성 재생 시작
         */
        const val ACTION_TRY_START_READ_ALOUD_IF_REQUESTED_BY_USER = 9

        /**
         * Magnified text view 를 즉시 숨김
         */
        const val ACTION_HIDE_MAGNIFIED_TEXT_VIEW_IMMEDIATELY = 10

        /**
         * 드래그 선택 후 선택 정보를 요청해 화면 상태 갱신
         */
        const val ACTION_REQUEST_NEW_SELECTION = 11

        const val ACTION_HIDE_SIDEVIEW = 12

        const val ACTION_HIDE_TOOLBAR_EXCEPT_PROGRESS_SEEKBAR = 13

        const val ACTION_RESET_HOVER_STATE = 14

        /**
         * AI TTS 안내 Tooltip 을 닫음
         */
        const val ACTION_REMOVE_LEFT_TOP_TOOLTIP = 15

        const val ACTION_ENABLE_SCROLL_FOR_HOVER = 16
    }
}
