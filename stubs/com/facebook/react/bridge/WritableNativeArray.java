// Stand-in for React Native (com.facebook.react:react-android, not served): an array native code
// fills and hands to JavaScript.
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {
  @Override
  public void pushNull() {
    items.add(null);
  }

  @Override
  public void pushBoolean(boolean value) {
    items.add(value);
  }

  @Override
  public void pushDouble(double value) {
    items.add(value);
  }

  @Override
  public void pushInt(int value) {
    items.add((double) value);
  }

  @Override
  public void pushString(String value) {
    items.add(value);
  }

  @Override
  public void pushArray(ReadableArray array) {
    items.add(array);
  }

  @Override
  public void pushMap(ReadableMap map) {
    items.add(map);
  }
}
