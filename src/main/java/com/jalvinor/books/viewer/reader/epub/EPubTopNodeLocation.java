/*
 * Holds a node index and a word index that round-trip through text as "node#word". fromString
 * turns malformed, non-numeric or -1 input into the shared NULL_LOCATION, and ordering compares
 * node first, then word.
 */
package com.jalvinor.books.viewer.reader.epub;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Locale;

public class EPubTopNodeLocation implements Serializable {

    private static final long serialVersionUID = -2163592078134649902L;

    static final String POS_SEPARATOR = "#";
    /**
     * Shared sentinel that callers test by reference, so parsing returns this instance rather than
     * a new -1#-1 object.
     */
    static final EPubTopNodeLocation NULL_LOCATION = new EPubTopNodeLocation(-1, -1);
    private final int mNodeIndex;
    private final int mWordIndex;

    static public EPubTopNodeLocation fromString(String value) {
        String[] rs = value.split(POS_SEPARATOR);
        // Exactly two parts are needed: "12#3" parses, while "12" or "12#3#4" falls back to the
        // sentinel.
        if (rs.length != 2) {
            return NULL_LOCATION;
        }

        try {
            int nodeIndex = Integer.parseInt(rs[0]);
            int wordIndex = Integer.parseInt(rs[1]);
            // Either index being -1 counts as unset, so "5#-1" also yields the sentinel.
            if (nodeIndex == -1 || wordIndex == -1) {
                return NULL_LOCATION;
            }

            return new EPubTopNodeLocation(nodeIndex, wordIndex);
        } catch (NumberFormatException ignored) {
            return NULL_LOCATION;
        }
    }

    public EPubTopNodeLocation(int nodeIndex, int wordIndex) {
        this.mNodeIndex = nodeIndex;
        this.mWordIndex = wordIndex;
    }

    public int compareTo(EPubTopNodeLocation another) {
        if (mNodeIndex < another.mNodeIndex) {
            return -1;
        } else if (mNodeIndex > another.mNodeIndex) {
            return 1;
        }

        // Ties on node fall to the word difference; e.g. 4#7 against 4#2 gives 5, a positive
        // result.
        return mWordIndex - another.mWordIndex;
    }

    public int getNodeIndex() {
        return mNodeIndex;
    }

    public int getWordIndex() {
        return mWordIndex;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format(Locale.US, "%d" + POS_SEPARATOR + "%d", mNodeIndex, mWordIndex);
    }
}
