// Stand-in for React Native (com.facebook.react:react-android, not served): a native module that
// holds the React application context.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule() {
    this(null);
  }

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactApplicationContext = reactContext;
  }

  public final ReactApplicationContext getReactApplicationContext() {
    // Without a context this throws IllegalStateException, while React Native's check throws
    // AssertionError.
    if (reactApplicationContext == null) throw new IllegalStateException("No React context for " + getName());
    return reactApplicationContext;
  }

  protected final Activity getCurrentActivity() {
    return reactApplicationContext == null ? null : reactApplicationContext.getCurrentActivity();
  }
}
