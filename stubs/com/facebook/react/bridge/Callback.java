// Stand-in for React Native (com.facebook.react:react-android, not served): a JavaScript function
// handed to native code.
package com.facebook.react.bridge;

public interface Callback {
  void invoke(Object... args);
}
