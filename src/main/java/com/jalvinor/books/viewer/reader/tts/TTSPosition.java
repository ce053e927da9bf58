/*
 * Identifies a place by section, paragraph and sentence numbers as an immutable value, with
 * equality and hashing over all three fields.
 */
package com.jalvinor.books.viewer.reader.tts;

import java.util.concurrent.atomic.AtomicReference;

public final class TTSPosition {

    public static final AtomicReference CURRENT_REF = new AtomicReference();
    /**
     * NONE has -1 in every field, so it equals any other TTSPosition built from three -1 values.
     */
    public static final TTSPosition NONE = new TTSPosition(-1, -1, -1);
    public final int section;
    public final int paragraph;
    public final int sentence;

    public TTSPosition(int section, int paragraph, int sentence) {
        this.section = section;
        this.paragraph = paragraph;
        this.sentence = sentence;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TTSPosition)) return false;
        TTSPosition other = (TTSPosition) obj;
        if (section != other.section) return false;
        if (paragraph != other.paragraph) return false;
        return sentence == other.sentence;
    }

    @Override
    public int hashCode() {
        // Equals (section × 31 + paragraph) × 31 + sentence, which stays consistent with equals.
        // Position 1.2.3 hashes to (31 + 2) × 31 + 3 = 1026.
        return Integer.hashCode(sentence)
                + (Integer.hashCode(section) * 31 + Integer.hashCode(paragraph)) * 31;
    }

    @Override
    public String toString() {
        // Joins the three numbers with dots, so NONE prints as -1.-1.-1.
        return section + "." + paragraph + "." + sentence;
    }
}
