// Stand-in for React Native's autolinking output (com.facebook.react.PackageList, generated at build
// time from the JavaScript project's native dependencies, which this project does not hold). The
// app holds those libraries' packages merged in app.solsara.BridgePackage, one type each; types
// 11 to 13 are the app's own, which MainReactNativeHost adds itself.
package com.facebook.react;

import app.solsara.BridgePackage;
import java.util.ArrayList;
import java.util.Arrays;

public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
        new BridgePackage(0), new BridgePackage(1), new BridgePackage(2), new BridgePackage(3),
        new BridgePackage(4), new BridgePackage(5), new BridgePackage(6), new BridgePackage(7),
        new BridgePackage(8), new BridgePackage(9), new BridgePackage(10), new BridgePackage(14),
        new BridgePackage(15)));
  }
}
