/*
 * Defers one of three ReadableNativeMap static helpers as a Kotlin Function0 and returns the
 * chosen helper's result on invoke.
 */
package com.facebook.react.bridge;

import kotlin.jvm.functions.Function0;

public final class c_2 implements Function0 {
  public final int a;
  public final ReadableNativeMap b;

  public c_2(ReadableNativeMap readableNativeMap, int i) {
    this.a = i;
    this.b = readableNativeMap;
  }

  @Override // kotlin.jvm.functions.Function0
  public final Object invoke() {
    switch (this.a) {
      case 0:
        return ReadableNativeMap.a(this.b);
      case 1:
        return ReadableNativeMap.c(this.b);
      // Ids other than 0 and 1, negatives included, select d.
      default:
        return ReadableNativeMap.d(this.b);
    }
  }
}
