// Stand-in for React Native (com.facebook.react:react-android, not served): the developer menu.
// The app reaches it only through the step a of a merged Runnable; the engine that step belongs
// to (React Native's developer support, off in this app) is not here, so the step has nothing to act on.
package com.facebook.react.modules.debug;

public class DevMenuModule {
  public static void a(DevMenuModule module) {}
}
