package com.jalvinor.books.viewer.reader.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvinor.books.viewer.R;
import com.jalvinor.books.viewer.reader.ViewUtils2;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TTSTimerActionView extends LinearLayout {
    public static final int DEFAULT_STATE = 0;

    public ImageView iconView;
    public TextView timeText;

    public Disposable timerSubscription;
    /** End time of the last timer set, so a view attached again resumes its countdown. */
    private long timerTime;

    public TTSTimerActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timerSubscription != null && timerSubscription.isDisposed() && timerTime > SystemClock.elapsedRealtime()) {
            setTimerTime(timerTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The interval would otherwise tick on until the end time, holding this view.
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Both views are null until inflation finishes.
        iconView = (ImageView) findViewById(2131361897);
        timeText = (TextView) findViewById(2131361898);
    }

    /**
     * Every call stops the previous timer first, so at most one runs; a time of 0 only stops it.
     */
    public void setTimerTime(long time) {
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
        timerTime = time;

        // The disposed observer stays in timerSubscription; disposing it again on the next call
        // has no further effect.
        if (time == 0) {
            return;
        }

        // Used as both initial delay and period, so the first update arrives after one second
        // rather than immediately.
        final long intervalMillis = 1000;
        // The time is the timer's end on the SystemClock.elapsedRealtime clock. Each tick gives
        // the time left; the countdown ends (and the view goes back to the icon) once none is.
        timerSubscription = Observable.interval(intervalMillis, intervalMillis, TimeUnit.MILLISECONDS, Schedulers.computation())
                .map(tick -> time - SystemClock.elapsedRealtime())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::showIcon)
                .takeWhile(remaining -> remaining > 0L)
                .doOnSubscribe(disposable -> showCountdown())
                .subscribe(remaining -> timeText.setText(formatRemainingTime(remaining)), error -> { }, () -> { });
    }

    /** The small icon with the time left beside it. */
    private void showCountdown() {
        iconView.setImageResource(R.drawable.icon_reader_timer_mini);
        timeText.setVisibility(View.VISIBLE);
    }

    /** Back to the icon alone: a 24dp square icon, with the time text emptied and hidden. */
    private void showIcon() {
        android.view.ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        iconView.setImageResource(2131231970);
        layoutParams.width = Math.round(ViewUtils2.INSTANCE.dpToPx(this, 24));
        layoutParams.height = Math.round(ViewUtils2.INSTANCE.dpToPx(this, 24));
        iconView.setLayoutParams(layoutParams);
        timeText.setText("");
        timeText.setVisibility(View.GONE);
    }

    /** Hours, minutes and seconds: 4,200,000 ms gives "01:10:00". */
    public static String formatRemainingTime(long millis) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
