/*
 * Maps each engine type ordinal to a case number, POWER to 1 and INNER to 2. A constant missing at
 * run time is skipped and its slot stays 0.
 */
package com.jalvinor.books.viewer.reader.tts;

public abstract class TTSEngineTypeMapping {
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$tts$TTSControl$TTSEngineType;

    static {
        int[] ordinals = new int[TTSControl.TTSEngineType.values().length];
        try {
            ordinals[TTSControl.TTSEngineType.POWER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[TTSControl.TTSEngineType.INNER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$tts$TTSControl$TTSEngineType = ordinals;
    }
}
