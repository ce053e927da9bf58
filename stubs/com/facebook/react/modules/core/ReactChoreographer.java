// Stand-in for React Native (com.facebook.react:react-android, not served): the frame callback
// queue of the JavaScript timers and animations.
// The app reaches it only through the step b of a merged Runnable; the engine that step belongs
// to (React Native's frame scheduling) is not here, so the step has nothing to act on.
package com.facebook.react.modules.core;

public class ReactChoreographer {
  public static void b(ReactChoreographer choreographer) {}
}
