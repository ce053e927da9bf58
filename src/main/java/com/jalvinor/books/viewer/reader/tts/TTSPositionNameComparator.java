/*
 * Orders TTSSpeaker objects by their getName value, comparing through
 * ComparatorUtil.compareValues. Both kinds run that same comparison.
 */
package com.jalvinor.books.viewer.reader.tts;

import java.util.Comparator;

import com.jalvinor.books.viewer.reader.TTSSpeaker;

import sorting.ComparatorUtil;

public final class TTSPositionNameComparator implements Comparator {

    public final int kind;

    public TTSPositionNameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o, Object o2) {
        // Any kind other than 0 takes the default branch. Either branch casts both arguments to
        // TTSSpeaker, so other element types throw ClassCastException.
        switch (this.kind) {
            case 0:
                TTSSpeaker position = (TTSSpeaker) o;
                TTSSpeaker position2 = (TTSSpeaker) o2;
                return ComparatorUtil.compareValues(
                        position.getName(),
                        position2.getName());
            default:
                TTSSpeaker speaker1 = (TTSSpeaker) o;
                TTSSpeaker speaker2 = (TTSSpeaker) o2;
                return ComparatorUtil.compareValues(
                        speaker1.getName(),
                        speaker2.getName());
        }
    }
}
