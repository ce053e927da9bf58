// Stand-in for React Native (com.facebook.react:react-android, not served): Fabric's queue of view
// mount operations.
// The app reaches it only through the step a of a merged Runnable; the engine that step belongs
// to (React Native's Fabric renderer) is not here, so the step has nothing to act on.
package com.facebook.react.fabric.mounting;

public class MountItemDispatcher {
  public static void a(MountItemDispatcher dispatcher) {}
}
