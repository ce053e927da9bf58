/*
 * Maps the ordinals of the two listed engine types to case numbers 1 and 2, in the order written.
 * A constant missing at run time keeps slot 0.
 */
package com.jalvinor.books.viewer.reader.tts;

public abstract class InnerTTSEngineTypeMapping {
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$tts$InnerTTSEngineType;

    static {
        int[] ordinals = new int[InnerTTSEngineType.values().length];
        try {
            ordinals[InnerTTSEngineType.SAMSUNG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[InnerTTSEngineType.GOOGLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$tts$InnerTTSEngineType = ordinals;
    }
}
