// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): the served SDK only
// starts once Firebase's init provider has run before the Application and its build plugin has
// stamped a build id, neither of which happens here. This one reports to the log: each recorded
// exception with the custom keys set so far, and each breadcrumb.
package com.google.firebase.crashlytics;

import android.util.Log;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseCrashlytics {
  private static final String TAG = "Crashlytics";
  private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

  private final Map<String, String> customKeys = new TreeMap<>();

  public static FirebaseCrashlytics getInstance() {
    return instance;
  }

  public void recordException(Throwable throwable) {
    if (throwable == null) {
      Log.w(TAG, "recordException: null throwable, nothing recorded");
      return;
    }
    String keys;
    synchronized (customKeys) {
      keys = customKeys.toString();
    }
    Log.w(TAG, "non-fatal, keys " + keys, throwable);
  }

  public void log(String message) {
    Log.i(TAG, message);
  }

  public void setCustomKey(String key, String value) {
    synchronized (customKeys) {
      customKeys.put(key, value);
    }
  }

  public void setCustomKey(String key, long value) {
    setCustomKey(key, Long.toString(value));
  }
}
