// Stand-in for React Native (com.facebook.react:react-android, not served): the registry of view
// managers.
// The app reaches it only through the step b of a merged Runnable; the engine that step belongs
// to (React Native's renderer) is not here, so the step has nothing to act on.
package com.facebook.react.uimanager;

public class ViewManagerRegistry {
  public static void b(java.util.ArrayList<?> viewManagers) {}
}
