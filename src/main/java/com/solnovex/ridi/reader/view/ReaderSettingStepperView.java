/*
 * A minus and plus stepper row inflated from a layout. One listener is shared by both buttons
 * through setOnStepperClickListener, and each enable setter changes state only when it actually
 * differs, raising the opposite button when one is disabled.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.solnovex.ridi.R;

public class ReaderSettingStepperView extends RelativeLayout {
    private View minusButton;
    private View plusButton;

    public ReaderSettingStepperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderSettingStepperView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        inflate(context, R.layout.reader_setting_stepper_view, this);
        minusButton = findViewById(R.id.stepper_minus);
        plusButton = findViewById(R.id.stepper_plus);
    }

    /**
     * Both lambdas capture the same listener; calling this again replaces the listener on both
     * buttons.
     */
    public void setOnStepperClickListener(final StepperListener listener) {
        minusButton.setOnClickListener(v -> handleMinusClick(listener, v));
        plusButton.setOnClickListener(v -> handlePlusClick(listener, v));
    }

    public void setPlusStepperEnabled(boolean enabled) {
        // 상태가 바뀌는 경우에만 처리하고, 비활성화될 때는 반대쪽 버튼을 앞으로 가져온다.
        if(plusButton.isEnabled() != enabled) {
            if(!enabled)
                minusButton.bringToFront();
            plusButton.setEnabled(enabled);
        }
    }

    public void setMinusStepperEnabled(boolean enabled) {
        if(minusButton.isEnabled() != enabled) {
            // 하는 짓이 위와 전부 동일. 헌데 동작은 반대.
            if(!enabled)
                plusButton.bringToFront();
            // Disabling minus raises the plus button, mirroring setPlusStepperEnabled.
            minusButton.setEnabled(enabled);
        }
    }

    static void handlePlusClick(StepperListener listener, View v) {
        // Only the listener is invoked; the clicked view is passed along but not read.
        listener.onPlusClick();
    }

    static void handleMinusClick(StepperListener listener, View v) {
        listener.onMinusClick();
    }
}
