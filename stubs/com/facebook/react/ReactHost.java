// Stand-in for React Native (com.facebook.react:react-android, not served): the app's React host.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactHost {
  ReactContext getCurrentReactContext();
}
