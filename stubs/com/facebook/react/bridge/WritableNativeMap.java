// Stand-in for React Native (com.facebook.react:react-android, not served): a map native code
// fills and hands to JavaScript.
package com.facebook.react.bridge;

import java.util.Map;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {
  @Override
  public void putNull(String key) {
    entries.put(key, null);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    entries.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    entries.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    entries.put(key, (double) value);
  }

  @Override
  public void putString(String key, String value) {
    entries.put(key, value);
  }

  @Override
  public void putArray(String key, ReadableArray value) {
    entries.put(key, value);
  }

  @Override
  public void putMap(String key, ReadableMap value) {
    entries.put(key, value);
  }

  @Override
  public void merge(ReadableMap source) {
    // Any ReadableMap is merged here through its entry iterator. React Native accepts only a
    // ReadableNativeMap and fails an assertion on other types.
    java.util.Iterator<Map.Entry<String, Object>> iterator = source.getEntryIterator();
    while (iterator.hasNext()) {
      Map.Entry<String, Object> entry = iterator.next();
      entries.put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public WritableMap copy() {
    WritableNativeMap copy = new WritableNativeMap();
    copy.merge(this);
    return copy;
  }
}
