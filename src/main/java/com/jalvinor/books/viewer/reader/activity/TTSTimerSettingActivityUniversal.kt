/*
 * Lets the user pick a text-to-speech timer length as hours and minute steps, then counts it down.
 * Starting turns the picker into a duration, stores an end time on the elapsed-realtime clock in
 * endTimestamp, posts a START event on the bus and shows the remaining-time panel. Stopping zeroes
 * endTimestamp, posts FINISH and brings the picker back. One TimerTickRunnable redraws the
 * remaining time once a second on a main-looper Handler made on demand, and switches back to the
 * picker when the end time passes.
 */
package com.jalvinor.books.viewer.reader.activity

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker

import com.solnovex.ridi.R
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.helper.AppLogger
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.reader.ReaderEvents

class TTSTimerSettingActivityUniversal : TimerSettingActivityBase() {

    private val timePicker: TimePicker by ViewHelper.bindView<TimePicker>(this, R.id.tts_timer_picker)
    private val pickerContainer: View by ViewHelper.bindView<View>(this, R.id.tts_timer_picker_container)
    private val remainTimeView: TextView by ViewHelper.bindView<TextView>(this, R.id.tts_timer_remain_time)
    private val remainTimeContainer: View by ViewHelper.bindView<View>(this, R.id.tts_timer_remain_time_container)

    /**
     * The hour and minute properties exist from API 23 (M); older releases only have the
     * deprecated currentHour and currentMinute, hence the version check and suppression in these
     * four helpers.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Suppress("DEPRECATION")
    private fun setPickerHour(picker: TimePicker, hour: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            picker.hour = hour
        } else {
            picker.currentHour = hour
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Suppress("DEPRECATION")
    private fun getPickerHour(picker: TimePicker) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) picker.hour else picker.currentHour

    @TargetApi(Build.VERSION_CODES.M)
    @Suppress("DEPRECATION")
    private fun setPickerMinute(picker: TimePicker, minute: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            picker.minute = minute
        } else {
            picker.currentMinute = minute
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Suppress("DEPRECATION")
    private fun getPickerMinute(picker: TimePicker) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) picker.minute else picker.currentMinute

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timePicker.setIs24HourView(true)
        setPickerHour(timePicker, hourValue())
        setPickerMinute(timePicker, defaultMinute())
        // Whenever the picker lands exactly on hourValue() and minuteValue(), the minute is pushed
        // back to defaultMinute(), so that pair cannot stay selected.
        timePicker.setOnTimeChangedListener { _, hour, minute ->
            if (hour == hourValue() && minute == minuteValue()) {
                setPickerMinute(timePicker, defaultMinute())
            }
        }
        setupMinutePicker()
    }

    // The picker's internal minute and divider views are reached through com.android.internal.R.id
    private fun setupMinutePicker() {
        try {
            val timePickerIdClass = Class.forName("com.android.internal.R\$id")
            val minuteField = timePickerIdClass.getField("minute")
            // The minute wheel is a NumberPicker inside the TimePicker, and its values become step
            // indexes, not minutes: with minuteInterval() of 10, maxValue is 60/10-1 = 5 and index
            // 3 shows "30".
            val numberPicker = ViewHelper.findChildView(timePicker, minuteField.getInt(null)) as NumberPicker
            numberPicker.minValue = 0
            numberPicker.maxValue = 60 / minuteInterval() - 1
            val strings = mutableListOf<String>()
            for (i in 0 until 60 step minuteInterval()) {
                strings.add(String.format("%02d", i))
            }
            for (i in 0 until 60 step minuteInterval()) {
                strings.add(String.format("%02d", i))
            }
            numberPicker.displayedValues = strings.toTypedArray()

            val baseTextView = ViewHelper.findView(this, R.id.tts_timer_minute_text) as TextView
            val dividerField = timePickerIdClass.getField("divider")
            // The divider between the wheels gets a fixed label and copies the text size and
            // colors of tts_timer_minute_text.
            val divider = ViewHelper.findChildView(timePicker, dividerField.getInt(null)) as TextView
            divider.text = "시간"
            divider.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextView.textSize)
            divider.setTextColor(baseTextView.textColors)
        } catch (e: Exception) {
            AppLogger.logException(javaClass, e)
        }
    }

    override fun showRunningTimer() {
        // One ticker run redraws the remaining time and, if time is left, starts the once-a-second
        // reschedule.
        ticker.run()
        showRemainTime()
    }

    private fun showPicker() {
        stopButton.visibility = View.GONE
        startButton.visibility = View.VISIBLE
        remainTimeContainer.visibility = View.GONE
        pickerContainer.visibility = View.VISIBLE
    }

    private fun showRemainTime() {
        startButton.visibility = View.GONE
        stopButton.visibility = View.VISIBLE
        pickerContainer.visibility = View.GONE
        remainTimeContainer.visibility = View.VISIBLE
    }

    override fun startTimer() {
        // The minute value is a wheel index, so it is multiplied by minuteInterval(); hour 1,
        // index 3, interval 10 gives 3,600,000 + 1,800,000 = 5,400,000 ms.
        val duration = (1000L * 60 * 60 * getPickerHour(timePicker)) + (getPickerMinute(timePicker) * 1000L * 60 * minuteInterval())
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the end
        // time is not shifted by clock adjustments.
        endTimestamp = SystemClock.elapsedRealtime() + duration
        ticker.run()
        showRemainTime()
        EventBus2.post(ReaderEvents.TTSTimerStatusChanged(Events.Status.START, duration))
    }

    override fun stopTimer() {
        // A zero end time is already past, so the next ticker run takes the finish branch, removes
        // pending callbacks and drops the handler.
        endTimestamp = 0
        ticker.run()
        showPicker()
        EventBus2.post(ReaderEvents.TTSTimerStatusChanged(Events.Status.FINISH, 0))
    }

    override fun onDestroy() {
        // Without this the posted ticker would keep firing and touching views after the activity
        // is gone.
        handler?.removeCallbacks(ticker)
        super.onDestroy()
    }

    /**
     * A single instance, so removeCallbacks(ticker) and removeCallbacks(this) target the same
     * posted runnable.
     */
    private val ticker = TimerTickRunnable()

    private inner class TimerTickRunnable : Runnable {

        override fun run() {
            // Remaining time is recomputed from endTimestamp on every tick rather than
            // decremented, so late ticks do not add drift.
            val remainTime = endTimestamp - SystemClock.elapsedRealtime()
            if (remainTime <= 0) {
                handler?.let {
                    it.removeCallbacks(this)
                    handler = null
                }
                remainTimeView.text = formatRemain(0)
                showPicker()
            } else {
                // The handler is made lazily and nulled on finish, so a later start gets a fresh
                // one.
                if (handler == null) {
                    handler = Handler(Looper.getMainLooper())
                }
                remainTimeView.text = formatRemain(remainTime)
                handler!!.postDelayed(this, 1000)
            }
        }
    }
}
