/*
 * Builds a TTS settings popup for a control panel in one of two forms: mode 0 hosts the
 * round-bracket reading switch, and any other mode hosts the speed minus and plus buttons. The
 * init block inflates the layout and hands it to enclose, which wires listeners that post
 * ReaderTtsActionRunnable work or attach StepClickListener instances that post back through this
 * view. On dismissal it clears the panel's speedPopover and redraws its labels.
 */
package app.reader.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.viewer.zoom.AutoScroller
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.view.ReaderTTSControlPanel

class TtsSettingsPopupView private constructor(
  val controlPanel: ReaderTTSControlPanel,
  context: Context,
  layoutRes: Int,
  var mode: Int,
  var targetPanel: ReaderTTSControlPanel?
) : AutoScroller(context) {

  /**
   * Runs after mode and targetPanel are assigned from the primary constructor, and enclose depends
   * on both.
   */
  init {
    enclose(View.inflate(context, layoutRes, null))
  }

  /**
   * The modal flag is ignored; this always builds mode 0 with the given panel as the target
   * panel.
   */
  constructor(panel: ReaderTTSControlPanel, context: Context, layoutRes: Int, modal: Boolean) : this(
    panel,
    context,
    layoutRes,
    0,
    panel
  )

  /**
   * Mode 1 selects the in-book setting layout, and any other value selects the round-bracket
   * layout.
   */
  constructor(panel: ReaderTTSControlPanel, context: Context, mode: Int) : this(
    panel,
    context,
    if (mode == 1)
      R.layout.fragment_v2_tts_in_book_setting_layout else R.layout.fragment_v2_tts_setting_round_bracket_layout,
    mode,
    panel
  )

  /**
   * Both secondary constructors set targetPanel to the panel passed in, so it is non-null on those
   * paths.
   */
  override fun enclose(viewToEnclose: View) {
    when (this.mode) {
      0 -> {
        super.enclose(viewToEnclose)
        val roundBracketSwitch = viewToEnclose.findViewById<SwitchCompat>(R.id.switch_tts_round_bracket_reading)
        val panel = targetPanel!!
        // The switch starts from panel.resumeOnStart, the same field that code 3 of
        // ReaderTtsActionRunnable applies as readRoundBracket.
        roundBracketSwitch.isChecked = panel.resumeOnStart
        viewToEnclose.findViewById<View>(R.id.btn_tts_toggle_round_bracket_reading_bg).setOnClickListener {
          // One click flips both the panel's setting and the switch; the change is applied 300 ms
          // later.
          val resume = !roundBracketSwitch.isChecked
          panel.resumeOnStart = resume
          roundBracketSwitch.isChecked = resume
          postDelayed(ReaderTtsActionRunnable(panel, 3), 300)
        }
      }
      else -> {
        super.enclose(viewToEnclose)
        val speedLabel = viewToEnclose.findViewById<TextView>(R.id.text_current_playback_speed)
        val panel = targetPanel!!
        panel.refreshSpeedLabel(speedLabel, panel.speed)
        // Both lookups throw IllegalArgumentException when the activity has no TTS manager, so the
        // speed form can be built only once a manager exists.
        val ttsManager = panel.ttsControlListener.activity.ttsManager
          ?: throw IllegalArgumentException("Required value was null.")
        // maxSpeed becomes the bound for the plus button, while the minus button's bound is fixed
        // at 50.
        val maxSpeed = ttsManager.getMaxSpeed()
        val currentTtsManager = panel.ttsControlListener.activity.ttsManager
          ?: throw IllegalArgumentException("Required value was null.")
        // Reading engineManager throws if the TTS engine is not initialized yet
        currentTtsManager.engineManager
        viewToEnclose.findViewById<View>(R.id.btn_speed_minus_big).setOnClickListener(
          StepClickListener(
            panel,
            50,
            speedLabel,
            this,
            0
          )
        )
        viewToEnclose.findViewById<View>(R.id.btn_speed_plus_big).setOnClickListener(
          StepClickListener(
            panel,
            maxSpeed,
            speedLabel,
            this,
            1
          )
        )
      }
    }
  }

  override fun onDismissed() {
    // Clearing speedPopover tells the panel that no speed popup is open, and the label is then
    // redrawn from controlPanel.speed, which the step buttons may have changed.
    this.showing = false
    controlPanel.speedPopover = null
    controlPanel.updateSpeakerLabel()
    val speed = controlPanel.speed
    controlPanel.refreshSpeedLabel(controlPanel.getSpeedTextView(), speed)
  }
}
