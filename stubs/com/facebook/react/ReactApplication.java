// Stand-in for React Native (com.facebook.react:react-android, not served): an application that
// hosts React Native.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();

  default ReactHost getReactHost() {
    throw new UnsupportedOperationException("This application does not provide a ReactHost");
  }
}
