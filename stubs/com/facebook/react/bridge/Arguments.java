// Stand-in for React Native (com.facebook.react:react-android, not served): makes the maps and
// arrays handed to JavaScript.
package com.facebook.react.bridge;

public final class Arguments {
  private Arguments() {}

  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  /** The JavaScript form of arguments passed to a JavaScript module method. */
  public static WritableNativeArray fromJavaArgs(Object[] args) {
    WritableNativeArray array = new WritableNativeArray();
    for (Object arg : args) {
      if (arg == null) array.pushNull();
      else if (arg instanceof Boolean) array.pushBoolean((Boolean) arg);
      else if (arg instanceof Number) array.pushDouble(((Number) arg).doubleValue());
      else if (arg instanceof String) array.pushString((String) arg);
      else if (arg instanceof ReadableMap) array.pushMap((ReadableMap) arg);
      else if (arg instanceof ReadableArray) array.pushArray((ReadableArray) arg);
      else throw new IllegalArgumentException("Cannot pass " + arg.getClass().getName() + " to JavaScript");
    }
    return array;
  }
}
