/*
 * Defers one of two ReadableNativeArray static helpers as a Kotlin Function0 and returns that
 * helper's result when invoked.
 */
package com.facebook.react.bridge;

import kotlin.jvm.functions.Function0;

public final class b_2 implements Function0 {
    public final int a;
    public final ReadableNativeArray b;

    public b_2(int i, ReadableNativeArray readableNativeArray) {
        this.a = i;
        this.b = readableNativeArray;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return ReadableNativeArray.a(this.b);
            // Every id other than 0 selects c.
            default:
                return ReadableNativeArray.c(this.b);
        }
    }
}
