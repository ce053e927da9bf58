// Stand-in for React Native (com.facebook.react:react-android, not served): walks the keys of a
// ReadableMap.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
  boolean hasNextKey();

  String nextKey();
}
