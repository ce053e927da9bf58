// Stand-in for React Native (com.facebook.react:react-android, not served): base of the native
// modules written in Java or Kotlin; their @ReactMethod methods are called by name.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
  /** Values JavaScript reads once, when it first loads the module; null for none. */
  public Map<String, Object> getConstants() {
    return null;
  }

  @Override
  public void initialize() {}

  /** Called when the React instance goes away; invalidate runs it. */
  public void onCatalystInstanceDestroy() {}

  @Override
  public void invalidate() {
    onCatalystInstanceDestroy();
  }
}
