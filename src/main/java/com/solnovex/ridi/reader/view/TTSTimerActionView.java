/*
 * Shows a countdown for the TTS timer next to an icon. setTimer stores the end time and runs the
 * ticker. While time remains, the ticker creates a main-looper handler on its first tick, swaps in
 * the mini icon, shows the text and reposts itself every second. At zero it removes its callbacks,
 * drops the handler, restores the full icon and hides the text. A non-null handler therefore marks
 * a running countdown, which the attach and detach callbacks use to pause and resume. Views are
 * bound in onFinishInflate, so setTimer must come after inflation.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.reader.activity.TTSTimerSettingActivity;

public class TTSTimerActionView extends LinearLayout {
    ImageView iconView;
    TextView timerText;

    /**
     * Uses the SystemClock.elapsedRealtime time base, e.g. now=10000 and endTime=70000 give 60000
     * ms remaining.
     */
    long endTime;
    Handler handler;

    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long remaining = endTime - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                // A countdown that never started has no handler, so only the text is cleared and
                // the icon is left as it was.
                if (handler != null) {
                    handler.removeCallbacks(ticker);
                    handler = null;
                    iconView.setImageResource(R.drawable.icon_reader_timer);
                }
                timerText.setText("");
                timerText.setVisibility(GONE);
            } else {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                    iconView.setImageResource(R.drawable.icon_reader_timer_mini);
                    timerText.setVisibility(VISIBLE);
                }
                timerText.setText(TTSTimerSettingActivity.formatRemainingTime(remaining));
                // Reposting itself every 1000 ms refreshes the text about once a second until
                // remaining drops to 0.
                handler.postDelayed(ticker, 1000);
            }
        }
    };

    public TTSTimerActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On reattach a running countdown resumes: pending ticks are removed to avoid double
        // posting, and run redraws at once.
        if (handler != null) {
            handler.removeCallbacks(ticker);
            ticker.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            // Ticks stop while detached, but the handler is kept so onAttachedToWindow knows to
            // resume.
            handler.removeCallbacks(ticker);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = (ImageView) findViewById(R.id.actionbar_tts_timer_icon);
        timerText = (TextView) findViewById(R.id.actionbar_tts_timer_text);
    }

    public void setTimer(long endTime) {
        this.endTime = endTime;
        // Running the ticker at once shows the new time right away; an endTime already past stops
        // a running countdown immediately.
        ticker.run();
    }
}
