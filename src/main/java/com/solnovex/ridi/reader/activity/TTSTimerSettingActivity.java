/*
 * Lets the user set a text-to-speech sleep timer with an hours/minutes picker and shows a live
 * countdown while it runs. startTimer and finishTimer post a TtsStatusEvent, START or FINISH, on
 * the EventBus. The countdown is kept only as endTimeMillis on the elapsedRealtime clock, and
 * tickRunnable redraws it every second on a main-looper Handler it creates on demand. When the
 * remaining time reaches zero, or endTimeMillis is cleared, the runnable stops itself and the
 * start layout returns.
 */
package com.solnovex.ridi.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solnovex.ridi.Logger;
import com.solnovex.ridi.R;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.common.Events;
import com.solnovex.ridi.reader.TtsStatusEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TTSTimerSettingActivity extends Activity {
    Handler handler;
    /**
     * Each run computes the remaining time afresh from the clock, so late ticks don't accumulate
     * error. It reposts itself one second later until time runs out.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            long remaining = endTimeMillis - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                // Removing callbacks and dropping the handler ends the loop; a later start creates
                // a new handler.
                if (handler != null) {
                    handler.removeCallbacks(tickRunnable);
                    handler = null;
                }
                remainTimeText.setText(formatRemainingTime(0));
                showStartState();
                return;
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            remainTimeText.setText(formatRemainingTime(remaining));
            handler.postDelayed(tickRunnable, 1000);
        }
    };

    TextView remainTimeText;
    long endTimeMillis;
    private LinearLayout remainTimeContainer;
    private LinearLayout pickerContainer;
    private TimePicker timePicker;
    private Button finishButton;
    private Button startButton;
    private int minuteStep = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_timer_setting);
        timePicker = (TimePicker)findViewById(R.id.tts_timer_picker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(0);
        timePicker.setCurrentMinute(1);
        timePicker.setOnTimeChangedListener(this::onTimeChanged);
        fixMinutePicker(timePicker);
        pickerContainer = (LinearLayout)findViewById(R.id.tts_timer_picker_container);
        remainTimeContainer = (LinearLayout)findViewById(R.id.tts_timer_remain_time_container);
        remainTimeText = (TextView)findViewById(R.id.tts_timer_remain_time);
        findViewById(R.id.btn_close).setOnClickListener(this::onCloseClicked);
        startButton = (Button)findViewById(R.id.tts_timer_start_button);
        startButton.setOnClickListener(this::onStartClicked);
        finishButton = (Button)findViewById(R.id.tts_timer_finish_button);
        finishButton.setOnClickListener(this::onFinishClicked);
        // The extra is an end time on the elapsedRealtime clock, not a duration. A value of 0, or
        // no extra, means no timer is running, and the start layout stays.
        endTimeMillis = getIntent().getLongExtra("timer", 0);
        if (endTimeMillis > 0) {
            tickRunnable.run();
            showRunningState();
        }
    }

    final void onTimeChanged(TimePicker view, int hour, int minute) {
        // Blocks a zero duration by snapping the minute index to 1, which means five minutes when
        // the stepped spinner is in place.
        if (hour == 0 && minute == 0) {
            timePicker.setCurrentMinute(1);
        }
    }

    final void onCloseClicked(View v) {
        finish();
    }

    final void onStartClicked(View v) {
        startTimer();
    }

    private void onFinishClicked(View v) {
        finishTimer();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the runnable no longer touches views after the activity is gone.
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            handler = null;
        }
        super.onDestroy();
    }

    final void showStartState() {
        finishButton.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        remainTimeContainer.setVisibility(View.GONE);
        pickerContainer.setVisibility(View.VISIBLE);
    }

    private void showRunningState() {
        startButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
        pickerContainer.setVisibility(View.GONE);
        remainTimeContainer.setVisibility(View.VISIBLE);
    }

    private void startTimer() {
        // The minute spinner index counts steps of minuteStep minutes
        long durationMillis = (timePicker.getCurrentHour() * 60 * 60 + timePicker.getCurrentMinute() * minuteStep * 60) * 1000;
        // For hour 1 and minute index 3 with a step of 5: (3600 + 3 * 5 * 60) * 1000 = 4,500,000
        // ms, so the end is 75 minutes from now.
        endTimeMillis = SystemClock.elapsedRealtime() + durationMillis;
        tickRunnable.run();
        showRunningState();
        // Listeners receive the duration, not the end time.
        EventBus.post(new TtsStatusEvent(Events.Status.START, durationMillis));
    }

    private void finishTimer() {
        // Zeroing the end makes the next tick see no remaining time, which stops the loop and
        // shows 00:00:00.
        endTimeMillis = 0;
        tickRunnable.run();
        showStartState();
        EventBus.post(new TtsStatusEvent(Events.Status.FINISH, 0));
    }

    // Makes the internal minute spinner show values in five-minute steps
    private void fixMinutePicker(TimePicker picker) {
        // Looks up the platform spinner by its internal id through reflection; if that fails the
        // picker keeps its normal minutes and startTimer counts one-minute steps instead.
        try {
            Class<?> rClass = Class.forName("com.android.internal.R$id");
            Field timePickerField = rClass.getField("minute");
            // The internal id is read from the platform's hidden R class. A missing class, field
            // or view throws and lands in the catch below.
            NumberPicker mMinuteSpinner = (NumberPicker)picker.findViewById(timePickerField.getInt(null));
            mMinuteSpinner.setMinValue(0);
            // Indices 0 to 11 are shown as the labels 00, 05, ... 55.
            mMinuteSpinner.setMaxValue(11);

            List<String> minuteValues = new ArrayList<>();
            for (int i = 0; i < 60; i += 5) {
                minuteValues.add(String.format("%02d", i));
            }
            for (int i = 0; i < 60; i += 5) {
                minuteValues.add(String.format("%02d", i));
            }
            mMinuteSpinner.setDisplayedValues(minuteValues.toArray(new String[minuteValues.size()]));
        } catch (Exception e) {
            minuteStep = 1;
            Logger.log(getClass(), e);
        }
    }

    public static String formatRemainingTime(long millis) {
        // Each field is the remainder after the larger unit. For example, 4,500,000 ms gives 1
        // hour, 75 - 60 = 15 minutes and 4500 - 4500 = 0 seconds, printed as 01:15:00.
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }
}
