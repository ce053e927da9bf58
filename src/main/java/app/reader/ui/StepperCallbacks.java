/*
 * Receives increase and decrease requests from StepperClickListener clicks.
 */
package app.reader.ui;

public interface StepperCallbacks {
    void decrease();

    void increase();
}
