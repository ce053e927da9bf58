// Stand-in for React Native (com.facebook.react:react-android, not served): an interface whose
// calls go to the JavaScript module of the same name.
package com.facebook.react.bridge;

public interface JavaScriptModule {}
