/*
 * Maps each download type ordinal to a case number, SPEAKER to 1 and LICENSE to 2. A constant
 * missing at run time is skipped, leaving its slot at 0.
 */
package com.jalvinor.books.viewer.reader.tts;

public abstract class AITTSDownloadTypeMapping {
    public static final int[] $SwitchMap$com$ridi$books$viewer$reader$tts$AITTSDownloadType;

    static {
        int[] ordinals = new int[AITTSDownloadType.values().length];
        try {
            ordinals[AITTSDownloadType.SPEAKER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[AITTSDownloadType.LICENSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$tts$AITTSDownloadType = ordinals;
    }
}
