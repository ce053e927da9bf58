/*
 * Builds a countdown timer panel: two pickers choose a duration, startTimer turns it into an end
 * time on the elapsedRealtime clock, and tickRunnable counts it down once a second through a
 * main-looper Handler. showRunningState shows the remaining time and showStoppedState shows the
 * pickers, and both end by resizing the container through updateContainerHeight. A positive
 * timerEndTime passed to the constructor resumes a running countdown, and the companion functions
 * let listeners reach the private pickers and text views.
 */
package app.reader.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.main.wrapWithTheme
import com.jalvinor.books.viewer.reader.StatusEvent
import com.jalvinor.books.viewer.reader.dpToPx
import com.jalvinor.books.viewer.reader.lazyFindView
import com.jalvinor.books.viewer.reader.tts.TTSNumberPicker
import java.util.concurrent.TimeUnit

class BookmarkDialogCallback(context: Context, timerEndTime: Long) :
    LandscapeAwareLayout(context) {

    private val container by lazyFindView<View>(R.id.reader_bookmark_setting_container)
    private val startButton by lazyFindView<View>(R.id.reader_bookmark_setting_start_button)
    private val finishButton by lazyFindView<View>(R.id.reader_bookmark_setting_finish_button)
    private val hourPicker by lazyFindView<TTSNumberPicker>(R.id.reader_bookmark_setting_hour_picker)
    private val minutePicker by lazyFindView<TTSNumberPicker>(R.id.reader_bookmark_setting_minute_picker)
    private val pickerContainer by lazyFindView<View>(R.id.reader_bookmark_setting_picker_container)
    private val pickerContainerTextView by lazyFindView<View>(R.id.reader_bookmark_setting_picker_container_text)
    private val remainTimeHourTextView by lazyFindView<TextView>(R.id.reader_bookmark_setting_remain_time_hour_text)
    private val remainTimeMinuteTextView by lazyFindView<TextView>(R.id.reader_bookmark_setting_remain_time_minute_text)
    private val remainTimeSecondTextView by lazyFindView<TextView>(R.id.reader_bookmark_setting_remain_time_second_text)
    private val remainTimeContainer by lazyFindView<View>(R.id.reader_bookmark_setting_remain_time_container)
    /**
     * Heights in pixels: the expanded one is used while the pickers show and the collapsed one
     * while they are hidden, both capped by landscapeHeight in updateContainerHeight.
     */
    private val expandedHeight = dpToPx(context, 374).toInt()
    private val collapsedHeight = dpToPx(context, 277).toInt()

    /**
     * End of the countdown in SystemClock.elapsedRealtime milliseconds; 0 means no timer, and
     * setTimerTime copies in the constructor argument of the same name.
     */
    var timerEndTime: Long = 0
    /** Shows the time left each second; when it is up the pickers come back. */
    private val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            val remain = timerEndTime - SystemClock.elapsedRealtime()
            if (remain <= 0) {
                // Once time is up the callback is removed and the handler dropped, so the next
                // countdown creates a fresh one.
                handler?.removeCallbacks(this)
                handler = null
                showStoppedState()
                return
            }
            // With 3,725,000 ms left this shows 01, 02 and 05: minutes and seconds are taken
            // modulo 60, hours are whole hours.
            remainTimeHourTextView.text = String.format("%02d", TimeUnit.MILLISECONDS.toHours(remain))
            remainTimeMinuteTextView.text = String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(remain) % 60)
            remainTimeSecondTextView.text = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(remain) % 60)
            // The handler is created on the first tick and reused, so every later tick runs on the
            // main looper.
            val tickHandler = handler ?: Handler(Looper.getMainLooper()).also { handler = it }
            tickHandler.postDelayed(this, 1000)
        }
    }
    /**
     * Exposed as a plain field to Java callers; it stays null until the first tick and is set back
     * to null when the countdown ends.
     */
    @JvmField
    var handler: Handler? = null
    /**
     * This panel asks for the bottom margin, unlike the base class default of false.
     */
    override var isContainsBottomMargin: Boolean = true

    init {
        LayoutInflater.from(wrapWithTheme(context))
            .inflate(R.layout.view_reader_bookmark_setting_content, this)

        // Both buttons use the same listener class, told apart by the number 0 or 1.
        startButton.setOnClickListener(TimerButtonClickListener(this, 0))
        finishButton.setOnClickListener(TimerButtonClickListener(this, 1))

        hourPicker.minValue = 0
        hourPicker.maxValue = 23
        hourPicker.displayedValues =
            (hourPicker.minValue..hourPicker.maxValue).toList().map { it.toString() }.toTypedArray()
        hourPicker.value = 0

        // Each minute step stands for five minutes.
        minutePicker.minValue = 0
        minutePicker.maxValue = 11
        minutePicker.displayedValues =
            (0..minutePicker.maxValue).toList().map { (it * 5).toString() }.toTypedArray()
        // Index 1 is displayed as 5 minutes.
        minutePicker.value = 1

        minutePicker.setOnValueChangedListener(TimerValueChangeListener(this, 0))
        hourPicker.setOnValueChangedListener(TimerValueChangeListener(this, 1))
        // The container is first sized for the picker layout; setTimerTime resizes it again only
        // if it switches to the running layout.
        updateContainerHeight()

        setTimerTime(timerEndTime)
    }

    private fun setTimerTime(timerEndTime: Long) {
        this.timerEndTime = timerEndTime
        // A positive end time resumes a running timer. The running layout replaces the pickers and
        // one tick runs at once, which brings the pickers back if the end time has already passed.
        if (timerEndTime > 0) {
            showRunningState()
            tickRunnable.run()
        }
    }


    /**
     * Does nothing unless the landscape rule applies; the height then follows picker visibility,
     * so callers must set visibility first, as both state methods do.
     */
    fun updateContainerHeight() {
        if (shouldApplyLandscapeHeight) {
            val containerHeight =
                if (pickerContainer.visibility == VISIBLE) {
                    minOf(expandedHeight, landscapeHeight)
                } else {
                    minOf(collapsedHeight, landscapeHeight)
                }
            container.layoutParams.height = containerHeight
        }
    }


    fun showRunningState() {
        startButton.visibility = GONE
        finishButton.visibility = VISIBLE
        pickerContainer.visibility = GONE
        pickerContainerTextView.visibility = GONE
        remainTimeContainer.visibility = VISIBLE
        updateContainerHeight()
    }


    fun showStoppedState() {
        finishButton.visibility = GONE
        startButton.visibility = VISIBLE
        remainTimeContainer.visibility = GONE
        pickerContainer.visibility = VISIBLE
        pickerContainerTextView.visibility = VISIBLE
        updateContainerHeight()
    }


    override fun onDetachedFromWindow() {
        // Stops pending ticks once the view leaves the window so they stop writing to its text
        // views; nothing here posts them again on reattach.
        handler?.removeCallbacks(tickRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        const val defaultValue = 0

        /**
         * Hour 1 and minute index 3 give 3,600,000 + 900,000 = 4,500,000 ms. The end time is set
         * before the first tick, which fills in the text and schedules the next one, and the START
         * event carries the duration, not the end time.
         */
        fun startTimer(viewCallback: BookmarkDialogCallback) {
            val hour = viewCallback.hourPicker.value
            val h = TimeUnit.HOURS.toMillis(hour.toLong())
            val min = viewCallback.minutePicker.value
            val m = TimeUnit.MINUTES.toMillis(min.toLong() * 5)
            val timerTime = h + m
            viewCallback.timerEndTime = SystemClock.elapsedRealtime() + timerTime
            viewCallback.tickRunnable.run()
            viewCallback.showRunningState()

            RxBus.send(StatusEvent(Events.Status.START, timerTime))
        }


        /**
         * With the hour at 0, a change from 1 to 0 moves the minute picker back to index 1.
         * Otherwise a wrap from 11 to 0, the last and first minute indices, raises the hour by one
         * and a wrap from 0 to 11 lowers it: hour 2 with old 11 and new 0 becomes 3. All other
         * changes are left alone.
         */
        fun adjustHourPicker(
            viewCallback: BookmarkDialogCallback,
            oldValue: Int,
            newValue: Int,
        ) {
            val current = viewCallback.hourPicker.value
            when {
                (current == 0 && oldValue == 1 && newValue == 0) -> {
                    viewCallback.minutePicker.value = 1
                }
                else -> {
                    val isCyclingForward = (newValue == 0 && oldValue == 11)
                    val isCyclingBackward = (newValue == 11 && oldValue == 0)
                    when {
                        isCyclingForward -> {
                            viewCallback.hourPicker.value = current + 1
                        }
                        isCyclingBackward -> {
                            viewCallback.hourPicker.value = current - 1
                        }
                        else -> {}
                    }
                }
            }
        }


        /**
         * When the minute picker is at index 0 and the reported value is also 0, it moves to index
         * 1, which is 5 minutes.
         */
        fun adjustMinutePicker(viewCallback: BookmarkDialogCallback, value: Int) {
            val current = viewCallback.minutePicker.value
            if (current == 0 && value == 0) {
                viewCallback.minutePicker.value = 1
            }
        }


        /**
         * These three getters let code outside the class reach the private remaining-time text
         * views.
         */
        fun getRemainHourTextOf(
            viewCallback: BookmarkDialogCallback,
        ): TextView {
            return viewCallback.remainTimeHourTextView
        }


        fun getRemainMinuteTextOf(
            viewCallback: BookmarkDialogCallback,
        ): TextView {
            return viewCallback.remainTimeMinuteTextView
        }


        fun getRemainSecondTextOf(
            viewCallback: BookmarkDialogCallback,
        ): TextView {
            return viewCallback.remainTimeSecondTextView
        }
    }
}
