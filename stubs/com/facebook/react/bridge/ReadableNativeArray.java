// Stand-in for React Native (com.facebook.react:react-android, not served): a JavaScript array;
// numbers are held as JavaScript holds them, as doubles.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Keeps the array's values in a plain Java list that WritableNativeArray fills, whereas React
 * Native's class holds them in native memory reached through JNI.
 */
public class ReadableNativeArray implements ReadableArray {
  final ArrayList<Object> items = new ArrayList<>();

  static Object toJava(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }

  private <T> T typed(int index, Class<T> type) {
    Object value = items.get(index);
    if (!type.isInstance(value)) {
      throw new ClassCastException("Value at " + index + " is " + ReadableType.of(value) + ", not " + type.getSimpleName());
    }
    return type.cast(value);
  }

  @Override
  public int size() {
    return items.size();
  }

  @Override
  public boolean isNull(int index) {
    return items.get(index) == null;
  }

  @Override
  public boolean getBoolean(int index) {
    return typed(index, Boolean.class);
  }

  @Override
  public double getDouble(int index) {
    return typed(index, Number.class).doubleValue();
  }

  @Override
  public int getInt(int index) {
    return typed(index, Number.class).intValue();
  }

  @Override
  public String getString(int index) {
    return items.get(index) == null ? null : typed(index, String.class);
  }

  @Override
  public ReadableArray getArray(int index) {
    return items.get(index) == null ? null : typed(index, ReadableArray.class);
  }

  @Override
  public ReadableMap getMap(int index) {
    return items.get(index) == null ? null : typed(index, ReadableMap.class);
  }

  @Override
  public ReadableType getType(int index) {
    return ReadableType.of(items.get(index));
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    for (Object item : items) list.add(toJava(item));
    return list;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ReadableNativeArray && items.equals(((ReadableNativeArray) other).items);
  }

  @Override
  public int hashCode() {
    return items.hashCode();
  }

  @Override
  public String toString() {
    return items.toString();
  }
}
