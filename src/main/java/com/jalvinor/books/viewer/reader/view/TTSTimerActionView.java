package com.jalvinor.books.viewer.reader.view;

import app.callbacks.ActionDispatcher;

import app.task.ActionRunnable;

import ui.RemainingTimeFunction;
import ui.TimerUpdate;

import rx.UiSchedulers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.impl.model.f_2;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.I_2;
import io.reactivex.rxjava3.internal.operators.observable.ObservableInterval;
import io.reactivex.rxjava3.internal.operators.observable.k_2;
import io.reactivex.rxjava3.internal.operators.observable.m_2;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class TTSTimerActionView extends LinearLayout {
    public static final int DEFAULT_STATE = 0;

    public ImageView iconView;
    public TextView timeText;

    public LambdaObserver timerSubscription;

    public TTSTimerActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

        // The disposed observer stays in timerSubscription; disposing it again on the next call
        // has no further effect.
        if (time == 0) {
            return;
        }

        // Used as both initial delay and period, so the first update arrives after one second
        // rather than immediately.
        final long intervalMillis = 1000;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.b;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Tick once per second, mapping each tick to the remaining time
        I_2 remainingTimes = new ObservableInterval(Math.max(0L, intervalMillis), Math.max(0L, intervalMillis), unit, scheduler)
                .o(new RemainingTimeFunction(time))
                .p(UiSchedulers.main());
        ActionRunnable disposeAction = new ActionRunnable(this, 1);
        f_2 emptyConsumer = Functions.d;
        m_2 lifecycleStage = new m_2(remainingTimes, emptyConsumer, disposeAction, 1);
        ActionDispatcher dispatcher = new ActionDispatcher(6);
        k_2 operatorStage = new k_2(lifecycleStage, dispatcher, 3);
        TimerUpdate subscribeUpdate = new TimerUpdate(this, 0);
        io.reactivex.rxjava3.internal.functions.b_2 emptyAction = Functions.c;
        // Kept so the next setTimerTime call can dispose this subscription.
        timerSubscription = (LambdaObserver) new m_2(operatorStage, subscribeUpdate, emptyAction, 1)
                .c(new TimerUpdate(this, 1), Functions.e, emptyAction);
    }
}
