// Stand-in for React Native (com.facebook.react:react-android, not served): the host's own back
// handling, run when JavaScript leaves a back press to it.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
  void invokeDefaultOnBackPressed();
}
