/*
 * Click handler shared by a stepper's two buttons: mode 0 calls increase on the callbacks and any
 * other mode calls decrease, so the mode given at construction fixes each button's direction.
 */
package app.reader.ui;

import android.view.View;

import com.jalvinor.books.viewer.reader.view.ReaderSettingStepperView;

public final class StepperClickListener implements View.OnClickListener {
    public final StepperCallbacks callbacks;
    public final int mode;

    public StepperClickListener(StepperCallbacks stepperCallbacks, int i) {
        this.mode = i;
        this.callbacks = stepperCallbacks;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                int i = ReaderSettingStepperView.DEFAULT_INDEX;
                this.callbacks.increase();
                return;
            default:
                int i2 = ReaderSettingStepperView.DEFAULT_INDEX;
                this.callbacks.decrease();
                return;
        }
    }
}
