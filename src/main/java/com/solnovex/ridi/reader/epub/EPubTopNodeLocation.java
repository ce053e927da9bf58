/*
 * Holds a position inside a spine as a node index plus a word index, with an ordering, a #-joined
 * text form, and a parser that falls back to the shared NULL_LOCATION.
 */
package com.solnovex.ridi.reader.epub;

import java.io.Serializable;
import java.util.Locale;

public class EPubTopNodeLocation implements Serializable {
    private static final long serialVersionUID = -2163592078134649902L;
    private int mNodeIndex;
    private int mWordIndex;

    /**
     * Sentinel (-1, -1) that fromString returns for any input it cannot accept.
     */
    static final EPubTopNodeLocation NULL_LOCATION = new EPubTopNodeLocation(-1, -1);
    static final String POS_SEPARATOR = "#";

    EPubTopNodeLocation(int node, int word) {
        mNodeIndex = node;
        mWordIndex = word;
    }

    int getNodeIndex() {
        return mNodeIndex;
    }

    int getWordIndex() {
        return mWordIndex;
    }

    /**
     * Orders by node first, then by word difference: (4, 2) against (4, 9) gives -7, and (3, 99)
     * against (4, 0) gives -1.
     */
    int compareTo(EPubTopNodeLocation location) {
        if (mNodeIndex < location.mNodeIndex)
            return -1;
        if (mNodeIndex > location.mNodeIndex)
            return 1;
        return mWordIndex - location.mWordIndex;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s%d%s%d", POS_SEPARATOR, mNodeIndex, POS_SEPARATOR, mWordIndex);
    }

    /**
     * Expects exactly two #-separated integers, so 3#7 gives node 3, word 7. A wrong segment
     * count, a non-number, or -1 in either part yields NULL_LOCATION.
     */
    static EPubTopNodeLocation fromString(String encodedLocation) {
        String[] segments = encodedLocation.split(POS_SEPARATOR);
        if (segments.length != 2)
            return NULL_LOCATION;

        int nodeIndex;
        int wordIndex;
        try {
            nodeIndex = Integer.parseInt(segments[0]);
            wordIndex = Integer.parseInt(segments[1]);
        } catch (NumberFormatException e) {
            return NULL_LOCATION;
        }

        if (nodeIndex == -1 || wordIndex == -1)
            return NULL_LOCATION;
        return new EPubTopNodeLocation(nodeIndex, wordIndex);
    }
}
