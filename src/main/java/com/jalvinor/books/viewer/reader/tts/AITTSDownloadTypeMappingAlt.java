/*
 * Builds the same ordinal table as AITTSDownloadTypeMapping: SPEAKER gives 1, LICENSE gives 2, and
 * a constant missing at run time keeps slot 0.
 */
package com.jalvinor.books.viewer.reader.tts;

public abstract class AITTSDownloadTypeMappingAlt {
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
