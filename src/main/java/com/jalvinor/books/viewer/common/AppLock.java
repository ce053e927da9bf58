/*
 * Singleton that keeps the app-lock switch in the app preferences under "app_locked". It keeps
 * PasscodeLockCallbacks registered on the application exactly while that switch is on. The static
 * initializer registers once when the class loads, and setLocked redoes it on every change. The
 * static helpers forward to the singleton.
 */
package com.jalvinor.books.viewer.common;

import android.content.SharedPreferences;

import com.jalvinor.books.viewer.ViewerUtils;
import com.jalvinor.books.viewer.main.AppPreferences;

public final class AppLock extends AppLockPreferences {
    public static final AppLock instance = new AppLock();
    public static final String lockedKey = "app_locked";

    public static final PasscodeLockCallbacks lifecycleCallbacks = new PasscodeLockCallbacks(0);

    // 잠금 상태이면 클래스 로드 시 콜백을 등록함.
    static {
        if (instance.isLocked()) {
            // Unregistering before registering keeps the same callbacks object from being added
            // twice.
            ViewerUtils.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            ViewerUtils.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /** The app's preferences (the same as instance.getPreferences()). */
    public static final SharedPreferences preferences = ViewerUtils.getPreferences();

    /** The app lock is switched on (a passcode guards the app). */
    public static boolean isEnabled() {
        return instance.isLocked();
    }

    public static void setEnabled(boolean enabled) {
        instance.setLocked(enabled);
    }

    /** Stores the passcode's hash, or removes it for null. */
    public static void setPasscode(String passcode) {
        instance.storePassword(passcode);
    }

    public final boolean isLocked() {
        // Defaults to false, so the lock is off until it has been stored as true.
        return AppPreferences.INSTANCE.getPreferences().getBoolean(lockedKey, false);
    }

    public final void setLocked(boolean isLocked) {
        final SharedPreferences prefs = AppPreferences.INSTANCE.getPreferences();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(lockedKey, isLocked);
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the isLocked() read just below already sees the new value.
        editor.apply();
        if (isLocked()) {
            ViewerUtils.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            ViewerUtils.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else {
            ViewerUtils.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }
}
