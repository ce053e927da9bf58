/*
 * Static gate for Braze in-app messages. If pending is true when suppression is turned off, it
 * asks BrazeInAppMessageManager to display a message and clears pending. Loading the class
 * registers Braze's activity lifecycle listener on the application.
 */
package com.jalvinor.books.viewer.common;

import com.braze.BrazeActivityLifecycleCallbackListener;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.jalvinor.books.viewer.ViewerUtils;

public abstract class InAppMessageGate {
    public static AppMessageListener handler;
    /** The in-app message's link that waits for the message to close. */
    public static DeepLinkData gate;
    public static boolean suppressed = false;
    public static boolean pending = false;

    public static void setSuppressed(boolean open) {
        suppressed = open;
        // Turning suppression on never triggers a display; only switching it off with pending set
        // does, and only once per pending flag.
        if (!open && pending) {
            BrazeInAppMessageManager.Companion.getInstance().requestDisplayInAppMessage();
            pending = false;
        }
    }

    public static void updateSuppression(boolean open) {
        setSuppressed(open);
    }

    static {
        ViewerUtils.getInstance().registerActivityLifecycleCallbacks(
                new BrazeActivityLifecycleCallbackListener(true, true)
        );
    }
}
