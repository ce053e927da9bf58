/*
 * Boolean callback for the splash screen that navigates to the main screen on one value only:
 * false in mode 0 and true in any other mode. The other value does nothing.
 */
package app.main;

import com.jalvinor.books.viewer.main.activity.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SplashActivityBooleanCallback implements Function1 {
    public final int mode;
    public final SplashActivity activity;

    public SplashActivityBooleanCallback(SplashActivity splashActivity, int i) {
        this.mode = i;
        this.activity = splashActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        SplashActivity splashActivity = this.activity;
        int i = this.mode;
        // Unboxing happens before the switch, so a null argument throws NullPointerException in
        // every mode.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                if (!booleanValue) {
                    splashActivity.navigateToMain();
                    break;
                }
                break;
            default:
                if (booleanValue) {
                    splashActivity.navigateToMain();
                    break;
                }
                break;
        }
        // Unit.INSTANCE is returned whether or not navigation happened.
        return Unit.INSTANCE;
    }
}
