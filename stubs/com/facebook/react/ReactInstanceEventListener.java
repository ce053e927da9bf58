// Stand-in for React Native (com.facebook.react:react-android, not served): told when the React
// context is ready.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactInstanceEventListener {
  void onReactContextInitialized(ReactContext context);
}
