/*
 * Triggers haptic feedback on the given Compose view whenever performHaptic is called, always
 * passing the constant 9.
 */
package compose.haptics;

import androidx.compose.ui.platform.AndroidComposeView;

public final class HapticFeedbackAction implements HapticFeedbackTarget {
    public final AndroidComposeView composeView;

    public HapticFeedbackAction(AndroidComposeView androidComposeView) {
        this.composeView = androidComposeView;
    }

    @Override
    public final void performHaptic() {
        composeView.performHapticFeedback(9);
    }
}
