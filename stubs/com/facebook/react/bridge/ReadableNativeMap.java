// Stand-in for React Native (com.facebook.react:react-android, not served): the bridge keeps the
// object's entries in insertion order; numbers are held as JavaScript holds them, as doubles.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class ReadableNativeMap implements ReadableMap {
  final LinkedHashMap<String, Object> entries = new LinkedHashMap<>();

  private Object value(String name) {
    // A missing key throws NoSuchElementException here, while React Native throws its
    // NoSuchKeyException.
    if (!entries.containsKey(name)) throw new NoSuchElementException("No such key: " + name);
    return entries.get(name);
  }

  private <T> T typed(String name, Class<T> type) {
    Object value = value(name);
    if (!type.isInstance(value)) {
      // A value of the wrong type throws ClassCastException here, while React Native's map throws
      // UnexpectedNativeTypeException.
      throw new ClassCastException("Value for " + name + " is " + ReadableType.of(value) + ", not " + type.getSimpleName());
    }
    return type.cast(value);
  }

  @Override
  public boolean hasKey(String name) {
    return entries.containsKey(name);
  }

  @Override
  public boolean isNull(String name) {
    // A missing key counts as null here, while React Native's isNull throws NoSuchKeyException for
    // it.
    return entries.get(name) == null;
  }

  @Override
  public boolean getBoolean(String name) {
    return typed(name, Boolean.class);
  }

  @Override
  public double getDouble(String name) {
    return typed(name, Number.class).doubleValue();
  }

  @Override
  public int getInt(String name) {
    return typed(name, Number.class).intValue();
  }

  @Override
  public String getString(String name) {
    return value(name) == null ? null : typed(name, String.class);
  }

  @Override
  public ReadableArray getArray(String name) {
    return value(name) == null ? null : typed(name, ReadableArray.class);
  }

  @Override
  public ReadableMap getMap(String name) {
    return value(name) == null ? null : typed(name, ReadableMap.class);
  }

  @Override
  public ReadableType getType(String name) {
    return ReadableType.of(value(name));
  }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    Iterator<String> keys = new ArrayList<>(entries.keySet()).iterator();
    return new ReadableMapKeySetIterator() {
      @Override
      public boolean hasNextKey() {
        return keys.hasNext();
      }

      @Override
      public String nextKey() {
        return keys.next();
      }
    };
  }

  @Override
  public Iterator<Map.Entry<String, Object>> getEntryIterator() {
    return new ArrayList<>(entries.entrySet()).iterator();
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> map = new HashMap<>();
    for (Map.Entry<String, Object> entry : entries.entrySet()) {
      map.put(entry.getKey(), ReadableNativeArray.toJava(entry.getValue()));
    }
    return map;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ReadableNativeMap && entries.equals(((ReadableNativeMap) other).entries);
  }

  @Override
  public int hashCode() {
    return entries.hashCode();
  }

  @Override
  public String toString() {
    return entries.toString();
  }
}
