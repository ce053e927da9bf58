// Stand-in for React Native (com.facebook.react:react-android, not served): the engine's feature
// switches. The bridge (the old architecture) is what runs here, so bridgeless mode is off.
package com.facebook.react.internal.featureflags;

public final class ReactNativeFeatureFlags {
  private ReactNativeFeatureFlags() {}

  public static boolean enableBridgelessArchitecture() {
    return false;
  }
}
