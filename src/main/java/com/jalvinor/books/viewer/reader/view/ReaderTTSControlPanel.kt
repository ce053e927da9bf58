/*
 * Bottom control panel for text-to-speech playback in the EPUB reader: it wires play/pause,
 * backward and forward skip buttons, a more button, a voice picker dialog and a speed popover, and
 * shows page progress on a seek bar the user cannot drag. bindControls must run before any tap,
 * since the click handlers use the lateinit listener, ttsControlListener and speaker fields it
 * sets. User actions go out to the EPubReaderActivity (pause, start, speaker change) or to the
 * EpubActivityEventHandler (skip, more), while the activity pushes state back through showPlaying,
 * showPaused and the page setters. The voice dialog and selectSpeaker share the speaker list order
 * and the pendingSpeakerChange flag.
 */
package com.jalvinor.books.viewer.reader.view

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.TransitionDrawable
import android.os.Build
import android.os.PowerManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.AiTtsPreferences
import com.jalvinor.books.viewer.reader.PageRange
import com.jalvinor.books.viewer.reader.CommonReaderSettings.TTSSpeaker
import com.jalvinor.books.viewer.reader.bindView
import com.jalvinor.books.viewer.reader.dimenPixelSize
import com.jalvinor.books.viewer.reader.dpToPx
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.epub.EpubActivityEventHandler
import com.jalvinor.books.viewer.reader.tts.AITTSVoiceDownloader
import com.jalvinor.books.viewer.reader.tts.InnerTTSEngineType
import com.jalvinor.books.viewer.reader.tts.PowerTTSManager
import com.jalvinor.books.viewer.reader.tts.TTSControl
import com.jalvinor.books.viewer.reader.tts.XVoiceTTSEngine
import com.jalvinor.books.viewer.reader.tts.InnerTTSManager
import mathutil.MathUtils
import app.viewer.zoom.AutoScroller as BasePopover
import app.reader.ui.PagingEffectHandler
import app.reader.ui.TtsSettingsPopupView

class ReaderTTSControlPanel(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /**
     * Receives playback and speaker changes; it is set by bindControls and must be set before any
     * control is tapped.
     */
    lateinit var listener: EPubReaderActivity

    /**
     * @see com.jalvinor.books.viewer.reader.epub.EpubActivityEventHandler
     */
    lateinit var ttsControlListener: EpubActivityEventHandler

    /**
     * Currently selected voice; the picker matches its name against the available list, and
     * selectSpeaker replaces it.
     */
    lateinit var speaker: TTSSpeaker

    var resumeOnStart: Boolean = false

    /**
     * Kept so selectSpeaker can close the voice dialog once a change is applied or dropped.
     */
    private var voiceDialog: RidiDialog? = null
    var speedPopover: TtsSettingsPopupView? = null
    /**
     * True only while selectSpeaker is applying a change; every path through selectSpeaker that
     * gets past the flag check sets it back to false, including the download-in-progress return.
     */
    private var pendingSpeakerChange: Boolean = false

    private val playPauseButton: ToggleButton by bindView(R.id.playPauseButton, this)
    private val speakerChangeButton: LinearLayout by bindView(R.id.speakerChangeButton, this)
    private val speakerTextView: TextView by bindView(R.id.speakerTextView, this)
    private val aiSpeakerIcon: ImageView by bindView(R.id.aiSpeakerIcon, this)
    private val speedChangeButton: TextView by bindView(R.id.speedChangeButton, this)
    private val pageTextView: TextView by bindView(R.id.pageTextView, this)
    private val pageSeekBar: SeekBar by bindView(R.id.pageSeekBar, this)

    var lastEventTime: Long = 0
    /**
     * Playback speed in percent, where 100 is shown as 1.0x; updateSpeedLabel keeps it in step
     * with the label.
     */
    var speed: Int = 100
    /**
     * Used only to check whether the app is exempt from battery optimization before switching to a
     * Samsung engine voice.
     */
    private val powerManager: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

    init {
        // the panel swallows touches so they do not reach the reader below
        setOnTouchListener { _, _ -> true }
    }

    /**
     * Reading this throws when the activity has no ttsManager yet. The order is PowerTTS, then
     * XVoice, then the system engines, and indexes into it are only valid while that order holds.
     */
    private val availableSpeakers: List<TTSSpeaker>
        get() {
            // Fails fast with IllegalArgumentException instead of offering voices before the TTS
            // manager exists.
            requireNotNull(ttsControlListener.activity.ttsManager)
            // Each read calls loadSpeakers again, which is why confirmSpeaker compares names
            // rather than trusting an index from an earlier read.
            return PowerTTSManager.powerSpeakers + XVoiceTTSEngine.speakers + InnerTTSManager.loadSpeakers()
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        with(this) {
            // The toggle flips its checked state before this listener runs, which togglePlayback
            // relies on.
            playPauseButton.setOnClickListener { togglePlayback() }

            speakerChangeButton.setOnClickListener { showVoiceSettings() }

            speedChangeButton.setOnClickListener { showSpeedPopover() }

            val backward10 = findViewById<View>(R.id.backward10)
            // The cast requires the layout to give this view a TransitionDrawable background, or
            // inflation fails with ClassCastException.
            val backwardBackground = backward10.background as TransitionDrawable
            backward10.setOnClickListener {
                ttsControlListener.onBackwardClick()
            }
            // Returning false lets the click still fire; this handler only runs the pressed
            // highlight, starting it on down and reversing it on up or cancel, both with zero
            // duration.
            backward10.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> backwardBackground.startTransition(0)
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> backwardBackground.reverseTransition(0)
                }
                false
            }

            val forward10 = findViewById<View>(R.id.forward10)
            val forwardBackground = forward10.background as TransitionDrawable
            forward10.setOnClickListener {
                ttsControlListener.onForwardClick()
            }
            forward10.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> forwardBackground.startTransition(0)
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> forwardBackground.reverseTransition(0)
                }
                false
            }

            val moreButton = findViewById<View>(R.id.moreButton)
            moreButton.setOnClickListener {
                ttsControlListener.onMoreClick(moreButton)
            }

            // Consuming every touch makes the seek bar display-only, so its position changes only
            // through setPageProgress and setPageMax.
            pageSeekBar.setOnTouchListener { _, _ -> true }
        }
    }

    private fun setRippleBackground(view: View) {
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        view.setBackgroundResource(outValue.resourceId)
    }

    /**
     * Fills the lateinit fields and draws the speaker and speed labels; drawing the speed requires
     * the activity's ttsManager to exist already, or updateSpeedLabel throws.
     */
    fun bindControls(
        listener: EPubReaderActivity,
        ttsControlListener: EpubActivityEventHandler,
        speaker: TTSSpeaker,
        initialSpeed: Int,
        currentResumeOnStart: Boolean
    ) {
        this.listener = listener
        this.ttsControlListener = ttsControlListener
        this.speaker = speaker
        this.speed = initialSpeed
        this.resumeOnStart = currentResumeOnStart
        updateSpeakerLabel()
        updateSpeedLabel(speedChangeButton, speed)
    }

    /**
     * Only reflects state: setting isChecked from code does not fire the click listener, so no
     * playback call is made.
     */
    fun showPaused() {
        playPauseButton.isChecked = false
    }

    fun showPlaying() {
        playPauseButton.isChecked = true
    }

    /**
     * The toggle already shows the state after the tap: unchecked means it was playing, so the
     * tap pauses.
     */
    private fun togglePlayback() {
        if (!playPauseButton.isChecked) {
            listener.pauseTts()
        } else {
            listener.startTtsPlaying()
        }
    }

    fun resetPlayPause() {
        playPauseButton.isChecked = false
    }

    /**
     * Logs a popup-view analytics event before opening the picker.
     */
    private fun showVoiceSettings() {
        RxBus.post(
            AnalyticsEvents.LogEvent.AittsEventFactory.aittsPopupView("voice_setting")
        )
        showVoiceChangePopup()
    }

    private fun showVoiceChangePopup() {
        // Read once and handed to both the dialog and confirmSpeaker, so the confirm step can tell
        // if the list changed meanwhile.
        val ttsSpeakers = availableSpeakers
        val savedSpeaker = ttsSpeakers.find { it.name == speaker.name }
        // Falls back to the first voice when the saved name is no longer offered; for example, a
        // saved name absent from a five-voice list opens the pager at index 0.
        val currentSpeakerIndex = if (savedSpeaker != null) {
            ttsSpeakers.indexOf(savedSpeaker)
        } else {
            0
        }

        val pagingView = PagingEffectHandler(context, currentSpeakerIndex, ttsSpeakers)
        // Only the confirm button gets an action here; the cancel button is added without one.
        RidiDialog(context).apply {
            setTitle("TTS 음성 선택")
            addCustomView(pagingView, true)
            addButton("취소", ButtonStyle.NORMAL)
            addButton("확인", ButtonStyle.SUGGESTION) { confirmSpeaker(pagingView, ttsSpeakers) }
            show()
        }.also { dialog ->
            voiceDialog = dialog
        }
    }

    /**
     * Applies the picked voice only if the same position in a fresh list still holds the same
     * name. Example: the dialog showed [A, B, C] and the user picked position 1 (B); if a fresh
     * read gives [A, X, B], position 1 is X, the names differ, and a toast asks the user to try
     * again instead of switching.
     */
    private fun confirmSpeaker(pagingView: PagingEffectHandler, ttsSpeakers: List<TTSSpeaker>) {
        val selectedPosition = pagingView.selectedPosition
        val selectedSpeaker = availableSpeakers.getOrNull(selectedPosition)
        // the list shown in the dialog may be stale by the time the user confirms
        if (selectedSpeaker?.name == ttsSpeakers[selectedPosition].name) {
            RxBus.post(
                AnalyticsEvents.LogEvent.AittsEventFactory.aittsPopupSelectButton(
                    "voice_setting",
                    "confirm",
                    selectedSpeaker!!.name
                )
            )
            selectSpeaker(selectedPosition)
        } else {
            Toast.makeText(
                context,
                "이용 가능한 음성 목록이 갱신되었습니다. 다시 시도해 주세요.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun showSpeedPopover() {
        // The popover is placed at the speed button and moved up by 18 dp, with its arrow drawable
        // pointing down toward the button.
        val popover = TtsSettingsPopupView(this, context, 1)
        showPopover(
            popover,
            dimenPixelSize(R.dimen.tts_speed_popover_width, this),
            dimenPixelSize(R.dimen.tts_speed_popover_height, this),
            speedChangeButton,
            MathUtils.roundToInt(dpToPx(this, -18))
        )
    }

    fun showPopover(
        ttsSpeedPopover: TtsSettingsPopupView,
        width: Int,
        height: Int,
        fromTargetView: View,
        yOffset: Int
    ) {
        ttsSpeedPopover.setPopoverBackgroundDrawable(R.drawable.popup_body)
        ttsSpeedPopover.setPopoverArrowDownDrawable(R.drawable.popup_pointer)
        ttsSpeedPopover.setContentSizeForViewInPopover(Point(width, height))
        // Starts from the target view's frame and shifts it vertically by yOffset, so a negative
        // offset moves the popover up.
        val popoverBounds = BasePopover.frameForView(fromTargetView).apply {
            offset(0, yOffset)
        }
        ttsSpeedPopover.setPopoverArrowPositionOffset(Point(0, MathUtils.roundToInt(dpToPx(this, 5f))))
        // Shown in the grandparent group so the popover can draw outside this panel's bounds; the
        // cast requires the panel to sit two levels below a ViewGroup.
        ttsSpeedPopover.showPopoverInViewGroup((parent.parent) as ViewGroup, popoverBounds, 2)
        // Remembered so dismissPopover can close it later.
        speedPopover = ttsSpeedPopover
    }

    fun dismissPopover() {
        // Does nothing when there is no popover or it is already hidden; the reference is cleared
        // only after an actual dismiss.
        speedPopover?.takeIf { it.isShowing }?.also {
            it.dismiss(true)
            speedPopover = null
        }
    }

    fun setPageText(pageText: PageRange) {
        pageTextView.text = pageText.toString()
    }

    fun setPageProgress(pageProgress: Int) {
        pageSeekBar.progress = pageProgress
    }

    fun setPageMax(pageMax: Int) {
        pageSeekBar.max = pageMax
    }

    /**
     * Switches to the voice at index in availableSpeakers. For a Samsung engine voice on Android
     * above API 33 without a battery optimization exemption, it asks the activity to request the
     * exemption and calls itself again from the callback; otherwise it sets pendingSpeakerChange
     * and applies the change at once.
     */
    fun selectSpeaker(index: Int) {
        val engineType = availableSpeakers.getOrNull(index)?.innerTTSEngineType
        if (engineType == InnerTTSEngineType.SAMSUNG && !powerManager.isIgnoringBatteryOptimizations(context.packageName) && Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            listener.launchIgnoreBatteryOptimization {
                pendingSpeakerChange = true
                selectSpeaker(index)
            }
        } else {
            pendingSpeakerChange = true
        }

        if (pendingSpeakerChange) {
            val speakers = availableSpeakers
            // AI voices branch on download state: while a voice download runs, the change is
            // dropped and the dialog closed; if no AI voice has been downloaded, the activity
            // changes speaker and starts; on SDK 31 or above the AI-specific activity call is
            // used; otherwise the field is set directly.
            if (speakers[index].engineType == TTSControl.TTSEngineType.AI) {
                if (AITTSVoiceDownloader.isDownloading == true) {
                    pendingSpeakerChange = false
                    voiceDialog?.dismiss()
                    return
                } else if (!AiTtsPreferences.isAiSpeakerDownloaded) {
                    listener.changeSpeakerAndStart(speakers[index])
                } else if (XVoiceTTSEngine.isSdk31OrAbove) {
                    listener.changeAiSpeakerAndStart(speakers[index])
                } else {
                    speaker = speakers[index]
                }
            } else {
                speaker = speakers[index]
            }
            // Runs on every path that did not return, passing the speaker field as it stands after
            // the branches above.
            listener.changeTtsSpeaker(speaker)
            updateSpeakerLabel()
            pendingSpeakerChange = false
            voiceDialog?.dismiss()
        }
    }

    /**
     * Shows the AI icon only for AI engine voices, using GONE so the hidden icon takes no space.
     */
    fun updateSpeakerLabel() {
        speakerTextView.text = speaker.name
        if (speaker.engineType == TTSControl.TTSEngineType.AI) {
            aiSpeakerIcon.visibility = View.VISIBLE
        } else {
            aiSpeakerIcon.visibility = View.GONE
        }
    }

    fun updateSpeedLabel(speedView: TextView, speed: Int) {
        this.speed = speed
        // the engine manager has to be initialized before a speed is shown
        val engineManager = requireNotNull(ttsControlListener.activity.ttsManager).engineManager
        // Speed is a percentage divided by 100 and printed with one decimal: 150 becomes "1.5x"
        // and 100 becomes "1.0x".
        speedView.text = String.format("%.1fx", (speed.toFloat() / 100))
    }

    fun refreshSpeedLabel(speedView: TextView, speed: Int) = updateSpeedLabel(speedView, speed)

    /**
     * Exposes the speed button so callers can pass it to updateSpeedLabel.
     */
    fun getSpeedTextView(): TextView = speedChangeButton

    /** Shows the current speaker and speed again. */
    fun refreshState() {
        updateSpeakerLabel()
        updateSpeedLabel(speedChangeButton, speed)
    }

    companion object {
        const val INITIAL_VALUE = 0

        /** Shows the speed on the panel's speed button. */
        @JvmStatic
        fun refreshSpeedLabel(panel: ReaderTTSControlPanel, speed: Int) = panel.updateSpeedLabel(panel.speedChangeButton, speed)

        /** The voice dialog's confirm button: the voice picked in the list becomes the speaker. */
        @JvmStatic
        fun onVoiceConfirm(pagingView: PagingEffectHandler, panel: ReaderTTSControlPanel, speakers: List<*>) =
            panel.confirmSpeaker(pagingView, speakers.filterIsInstance<TTSSpeaker>())
    }
}
