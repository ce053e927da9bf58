// Stand-in for React Native (com.facebook.react:react-android, not served): device events for
// JavaScript, sent through the RCTDeviceEventEmitter JavaScript module.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {
  private DeviceEventManagerModule() {}

  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }

  /** The back press JavaScript did not handle goes back to the host. */
  public static void a(DefaultHardwareBackBtnHandler backBtnHandler) {
    backBtnHandler.invokeDefaultOnBackPressed();
  }
}
