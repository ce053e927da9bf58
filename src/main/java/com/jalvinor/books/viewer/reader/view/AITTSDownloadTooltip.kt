/*
 * Reader overlay that guides the user through downloading an AI voice, with an intro panel, a
 * downloading panel with a percent label, and two completion panels, one for when TTS is enabled
 * and one for when it is not. applyState drives everything: it records the state through
 * setCurrentState, shows exactly one of the four containers, starts or stops the looping Lottie
 * animations, then asks the activity to update its tooltips. Progress strings, download times and
 * failure events arrive through RxBus subscriptions made in onAttachedToWindow and disposed in
 * onDetachedFromWindow. setTooltipListener must be called before any state change, because the
 * listener is required and cast to EpubBusEventHandler.
 */
package com.jalvinor.books.viewer.reader.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.main.AiTtsPreferences
import com.jalvinor.books.viewer.main.wrapWithTheme
import com.jalvinor.books.viewer.reader.DownloadTimeHolder
import com.jalvinor.books.viewer.reader.ProgressHolder
import com.jalvinor.books.viewer.reader.ReaderConstants
import com.jalvinor.books.viewer.reader.bindView
import com.jalvinor.books.viewer.reader.epub.EpubBusEventHandler
import com.jalvinor.books.viewer.reader.epub.ReaderActionRunnable
import com.jalvinor.books.viewer.reader.epub.ReaderActionRunnable2
import com.jalvinor.books.viewer.reader.tts.AITTSVoiceDownloader
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.functions.Functions
import schedulers.AppSchedulers
import app.reader.ui.AittsDownloadLogger
import app.reader.ui.ReaderTarget
import app.reader.ui.TooltipClickListener

/**
 * The init block inflates the layout into this view itself, so the lazy child lookups below
 * resolve against that content.
 */
@SuppressLint("ViewConstructor")
class AITTSDownloadTooltip(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

  /**
   * Each lazy is read through a typed getter further down; a getter throws ClassCastException if
   * the view under that id has another type.
   */
  private val introContainerLazy = bindView(2131362650, this)
  private val introAnimationLazy = bindView(2131362648, this)
  private val introCloseButtonLazy = bindView(2131362649, this)
  private val introStartDownloadLazy = bindView(2131363825, this)
  private val downloadingContainerLazy = bindView(2131362408, this)
  private val downloadingAnimationLazy = bindView(2131362413, this)
  private val downloadingProgressLazy = bindView(2131362414, this)
  private val downloadingCancelLazy = bindView(2131362405, this)
  private val doneWhenPlayingLazy = bindView(2131362406, this)
  private val doneWhenStoppedLazy = bindView(2131362407, this)
  private val playNowLazy = bindView(2131362409, this)

  /**
   * setCurrentState, setDownloadProgress and applyState call requireNotNull on this
   * (IllegalArgumentException when unset) and cast it to EpubBusEventHandler.
   */
  private var tooltipListener: ReaderTarget? = null

  /**
   * Set only by the FAIL state; while true, show keeps the view GONE. It is cleared again when the
   * state moves into DOWNLOADING from INTRO, CANCEL or FAIL.
   */
  private var suppressed = false

  /**
   * A new container is built on each attach and disposed on detach.
   */
  private var disposables: CompositeDisposable? = null

  /**
   * These flags make each analytics view event post at most once for each instance.
   */
  private var introLogPending: Boolean = true
  private var downloadLogPending: Boolean = true
  private var state: TooltipState = TooltipState.INTRO
  /**
   * Percent as text; only the exact string "100" counts as finished.
   */
  private var downloadProgress: String = "0"

  private val introTooltipContainer: RelativeLayout
    get() = introContainerLazy.value as RelativeLayout

  private val introTooltipAnimationView: LottieAnimationView
    get() = introAnimationLazy.value as LottieAnimationView

  private val introTooltipCloseButton: ImageButton
    get() = introCloseButtonLazy.value as ImageButton

  private val introTooltipStartDownloadButton: Button
    get() = introStartDownloadLazy.value as Button

  private val downloadingTooltipContainer: ConstraintLayout
    get() = downloadingContainerLazy.value as ConstraintLayout

  private val downloadingAnimationView: LottieAnimationView
    get() = downloadingAnimationLazy.value as LottieAnimationView

  private val downloadingProgressTextView: TextView
    get() = downloadingProgressLazy.value as TextView

  private val downloadingTooltipCancelButton: Button
    get() = downloadingCancelLazy.value as Button

  private val downloadDoneWhenPlayingTTSContainer: LinearLayout
    get() = doneWhenPlayingLazy.value as LinearLayout

  private val downloadDoneWhenStoppedTTSContainer: ConstraintLayout
    get() = doneWhenStoppedLazy.value as ConstraintLayout

  private val playNowButton: Button
    get() = playNowLazy.value as Button

  private fun setCurrentState(newState: TooltipState) {
    val oldState = state
    // For example, INTRO to DOWNLOADING clears suppression, shows the toolbar and logs once, while
    // DOWNLOADING to DOWNLOADING or DONE to DOWNLOADING does none of these.
    if ((oldState == TooltipState.INTRO || oldState == TooltipState.CANCEL || oldState == TooltipState.FAIL) && newState == TooltipState.DOWNLOADING) {
      suppressed = false
      (requireNotNull(tooltipListener) as EpubBusEventHandler).activity.showToolbar()
      if (downloadLogPending) {
        downloadLogPending = false
        RxBus.post(AnalyticsEvents.LogEvent.AittsEventFactory.aittsDownloadTooltipView("ai_voice_download"))
      }
    }
    state = newState
  }

  /**
   * Example: "42" while in INTRO switches to the DOWNLOADING panel, which shows the label; a later
   * "43" only rewrites the label; "100" picks a done panel from the activity's ttsEnabled,
   * whatever the current state.
   */
  private fun setDownloadProgress(progress: String) {
    downloadProgress = progress
    if (downloadProgress == "100") {
      val isPlayingTts = (requireNotNull(tooltipListener) as EpubBusEventHandler).activity.ttsEnabled
      if (isPlayingTts) {
        applyState(TooltipState.DONE_WHEN_PLAYING_TTS)
      } else {
        applyState(TooltipState.DONE_WHEN_STOPPED_TTS)
      }
    } else if (state != TooltipState.DOWNLOADING) {
      applyState(TooltipState.DOWNLOADING)
    } else {
      downloadingProgressTextView.text = "다운로드 중 $downloadProgress%"
    }
  }

  /**
   * The callback is wrapped in a Runnable for withEndAction and runs when the 250 ms alpha fade
   * ends; a null callback sets no end action.
   */
  fun hideWithAnimation(onAnimationEnd: (() -> Any?)?) {
    visibility = View.GONE
    animate()
      .setDuration(250)
      .setInterpolator(
        DecelerateInterpolator()
      )
      .alpha(0f)
      .withEndAction(onAnimationEnd?.let { end -> Runnable { end() } })
    val loadAnimation = AnimationUtils.loadAnimation(context, 2130772029)
    loadAnimation.duration = 200
    startAnimation(loadAnimation)
  }

  /**
   * Reads the progress held by AITTSVoiceDownloader and feeds it through setDownloadProgress, so
   * the chosen panel follows the same rules as a bus update.
   */
  fun resetDownloadProgress() {
    setDownloadProgress(AITTSVoiceDownloader.downloadProgress)
  }

  fun show() {
    // The view stays GONE after a failure or once the AI voice is already downloaded.
    if (suppressed || AiTtsPreferences.isAiSpeakerDownloaded) {
      visibility = View.GONE
      return
    }

    // The intro view event is logged only the first time the view is shown in the INTRO state.
    if (introLogPending && state == TooltipState.INTRO) {
      introLogPending = false
      RxBus.post(AnalyticsEvents.LogEvent.AittsEventFactory.aittsDownloadTooltipView("ai_voice"))
    }

    visibility = View.VISIBLE
    // Alpha is reset to 0 first, so the fade always starts from fully transparent.
    alpha = 0f

    animate()
      .setDuration(250)
      .setInterpolator(
        DecelerateInterpolator()
      )
      .alpha(1f)
    val loadAnimation = AnimationUtils.loadAnimation(context, 2130772028)
    loadAnimation.duration = 150
    startAnimation(loadAnimation)
  }

  /**
   * Updates the state first, so the animation switch further down reads the new value.
   */
  fun applyState(newState: TooltipState) {
    setCurrentState(newState)
    when (newState) {
      TooltipState.INTRO -> {
        introTooltipContainer.visibility = View.VISIBLE
        downloadingTooltipContainer.visibility = View.GONE
        downloadDoneWhenPlayingTTSContainer.visibility = View.GONE
        downloadDoneWhenStoppedTTSContainer.visibility = View.GONE
      }
      TooltipState.CANCEL -> {
        introTooltipContainer.visibility = View.VISIBLE
        downloadingTooltipContainer.visibility = View.GONE
        downloadDoneWhenPlayingTTSContainer.visibility = View.GONE
        downloadDoneWhenStoppedTTSContainer.visibility = View.GONE
      }
      TooltipState.DOWNLOADING -> {
        introTooltipContainer.visibility = View.GONE
        downloadingTooltipContainer.visibility = View.VISIBLE
        downloadDoneWhenPlayingTTSContainer.visibility = View.GONE
        downloadDoneWhenStoppedTTSContainer.visibility = View.GONE

        downloadingProgressTextView.text = "다운로드 중 $downloadProgress%"
      }
      TooltipState.DONE_WHEN_PLAYING_TTS -> {
        introTooltipContainer.visibility = View.GONE
        downloadingTooltipContainer.visibility = View.GONE
        downloadDoneWhenPlayingTTSContainer.visibility = View.VISIBLE
        downloadDoneWhenStoppedTTSContainer.visibility = View.GONE

        val handler = requireNotNull(tooltipListener) as EpubBusEventHandler
        // ReaderActionRunnable2 with kind 3 runs on the main thread one second after this panel
        // appears.
        Handler(Looper.getMainLooper()).postDelayed(ReaderActionRunnable2(3, handler.activity, handler), 1000)
      }
      TooltipState.DONE_WHEN_STOPPED_TTS -> {
        introTooltipContainer.visibility = View.GONE
        downloadingTooltipContainer.visibility = View.GONE
        downloadDoneWhenPlayingTTSContainer.visibility = View.GONE
        downloadDoneWhenStoppedTTSContainer.visibility = View.VISIBLE

        val handler = requireNotNull(tooltipListener) as EpubBusEventHandler
        // ReaderActionRunnable with 15 runs on the main thread three seconds after this panel
        // appears.
        Handler(Looper.getMainLooper()).postDelayed(ReaderActionRunnable(15, handler.activity), 3000)
      }
      TooltipState.FAIL -> {
        // Marks the view suppressed so later show calls keep it GONE, and hides it at once by
        // clearing alpha and making it INVISIBLE; the intro container is the one left visible
        // inside it.
        suppressed = true
        alpha = 0f
        visibility = View.INVISIBLE
        introTooltipContainer.visibility = View.VISIBLE
        downloadingTooltipContainer.visibility = View.GONE
        downloadDoneWhenPlayingTTSContainer.visibility = View.GONE
        downloadDoneWhenStoppedTTSContainer.visibility = View.GONE
      }
    }

    // state now equals newState. CANCEL replays the intro loop, DOWNLOADING starts its loop only
    // if it is not already running, and INTRO and every other state stop both loops.
    when (state) {
      TooltipState.CANCEL -> {
        introTooltipAnimationView.playAnimation()
        downloadingAnimationView.cancelAnimation()
      }
      TooltipState.DOWNLOADING -> {
        if (!downloadingAnimationView.isAnimating) {
          downloadingAnimationView.playAnimation()
        }
        introTooltipAnimationView.cancelAnimation()
      }
      else -> {
        introTooltipAnimationView.cancelAnimation()
        downloadingAnimationView.cancelAnimation()
      }
    }

    (requireNotNull(tooltipListener) as EpubBusEventHandler).activity.updateTooltips()
  }

  fun getCurrentState(): TooltipState = state

  /**
   * All three streams are observed on the main scheduler because their handlers touch views.
   * Errors go to RxJava's Functions.ON_ERROR_MISSING handler.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    disposables =
        CompositeDisposable().apply {
          add(
            RxBus.observe(0, 6, ProgressHolder::class.java)
              .observeOn(AppSchedulers.main())
              .subscribe(
                { holder -> setDownloadProgress(holder.progress) },
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION
              )
          )

          add(
            RxBus.observe(0, 6, DownloadTimeHolder::class.java)
              .observeOn(AppSchedulers.main())
              .subscribe(
                AittsDownloadLogger(this@AITTSDownloadTooltip),
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION
              )
          )

          // Any ReaderConstants event on this stream switches the tooltip to FAIL.
          add(
            RxBus.observe(0, 6, ReaderConstants::class.java)
              .observeOn(AppSchedulers.main())
              .subscribe(
                { applyState(TooltipState.FAIL) },
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION
              )
          )
        }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    // Ends all three subscriptions; attaching again creates fresh ones.
    disposables?.dispose()
  }

  fun setTooltipListener(listener: ReaderTarget) {
    tooltipListener = listener
  }

  init {
    // The layout must be inflated before the listeners are set, because the getters look up
    // children of the inflated layout.
    LayoutInflater.from(wrapWithTheme(context)).inflate(2131558890, this)

    // One TooltipClickListener for each button, told apart by index 0 to 3.
    introTooltipCloseButton.setOnClickListener(TooltipClickListener(this,0))
    introTooltipStartDownloadButton.setOnClickListener(TooltipClickListener(this,1))
    downloadingTooltipCancelButton.setOnClickListener(TooltipClickListener(this,2))
    playNowButton.setOnClickListener(TooltipClickListener(this,3))

    // A repeat count of -1 makes both Lottie animations loop until cancelAnimation is called.
    introTooltipAnimationView.repeatCount = -1
    downloadingAnimationView.repeatCount = -1

    // Starts transparent so that show can fade it in.
    alpha = 0f
  }
}
