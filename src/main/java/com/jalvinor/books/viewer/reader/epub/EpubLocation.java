/*
 * Marks a point in a book as a spine index plus a fractional position within that spine,
 * optionally refined by a top-node location. The text form is "spine:position#node#word"; the
 * String constructor parses it, and fromString wraps that parse with logging and returns null on
 * failure. Ordering goes by spine, then position, and uses top-node locations only when both sides
 * have one.
 */
package com.jalvinor.books.viewer.reader.epub;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Locale;

import logging.CursorUtil;

/**
 * Represents a location within a epub.
 */
public class EpubLocation implements Comparable<EpubLocation>, java.io.Serializable {

    private static final long serialVersionUID = 3622078531908432052L;

    private final int spineIndex;
    private final float position;
    private final EPubTopNodeLocation topNodeLocation;

    static final String POS_SEPARATOR = ":";

    public EpubLocation(int spineIndex, float position) {
        this(spineIndex, position, EPubTopNodeLocation.NULL_LOCATION);
    }

    public EpubLocation(String value) {
        // Rejects input holding two or more commas; input with one comma or none passes this
        // check.
        if (value.indexOf(",") != value.lastIndexOf(",")) {
            throw new IllegalArgumentException();
        }

        String bookmarkLocationString;
        EPubTopNodeLocation topNodeLocation;
        String[] topNodeLocationTokens = value.split("#");
        if (topNodeLocationTokens.length > 1) {
            bookmarkLocationString = topNodeLocationTokens[0];
            // Everything after the first '#' goes to the top-node parser, so "3:0.5#12#4" gives
            // the spine part "3:0.5" and the top node "12#4".
            topNodeLocation = EPubTopNodeLocation.fromString(value.substring(value.indexOf("#") + 1));
        } else {
            bookmarkLocationString = topNodeLocationTokens[0];
            topNodeLocation = EPubTopNodeLocation.NULL_LOCATION;
        }

        // Needs both a spine token and a position token. A missing position throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException; fromString
        // catches both.
        String[] bookmarkLocationTokens = bookmarkLocationString.split(POS_SEPARATOR);
        this.spineIndex = Integer.parseInt(bookmarkLocationTokens[0]);
        this.position = Float.parseFloat(bookmarkLocationTokens[1]);
        this.topNodeLocation = topNodeLocation;
    }

    public EpubLocation(int spineIndex, float position, EPubTopNodeLocation topNodeLocation) {
        this.spineIndex = spineIndex;
        this.position = position;
        this.topNodeLocation = topNodeLocation;
    }

    /**
     * Returns null instead of throwing for malformed input, after logging the exception.
     */
    public static EpubLocation fromString(String value) {
        try {
            return new EpubLocation(value);
        } catch (Exception e) {
            CursorUtil.logException(e, EpubLocation.class);
            return null;
        }
    }

    public float getPosition() {
        return position;
    }

    public int getSpineIndex() {
        return spineIndex;
    }

    public EPubTopNodeLocation getTopNodeLocation() {
        return topNodeLocation;
    }

    public boolean hasTopNodeLocation() {
        // Reference check: a separately built (-1,-1) location counts as present, and only the
        // shared sentinel counts as absent.
        return topNodeLocation != EPubTopNodeLocation.NULL_LOCATION;
    }

    /**
     * Rounds position times page count to the nearest page and caps it at the last page. Position
     * 0.5 with 9 pages gives 4.5 + 0.5 = 5, so page 5; position 1.0 with 9 pages gives 9, capped
     * to 8.
     */
    public int pageOffsetInSpineForPageCount(int pageCount) {
        return Math.min((int) ((position * (float) pageCount) + 0.5f), pageCount - 1);
    }

    @Override
    @NonNull
    public String toString() {
        // %f prints six decimals, so spine 3 at 0.5 writes "3:0.500000#12#4". With no top node the
        // tail is "#-1#-1", which parses back as the sentinel.
        return String.format(Locale.US, "%d" + POS_SEPARATOR + "%f" + "#%s", spineIndex, position, topNodeLocation.toString());
    }

    public String toStringWithoutTopNodeLocation() {
        // Same text without the '#' part, which parses back with the sentinel as its top node.
        return String.format(Locale.US, "%d" + POS_SEPARATOR + "%f", spineIndex, position);
    }

    @Override
    public int compareTo(EpubLocation another) {
        if (spineIndex < another.spineIndex) {
            return -1;
        } else if (spineIndex > another.spineIndex) {
            return 1;
        }

        if (position < another.position) {
            return -1;
        } else if (position > another.position) {
            return 1;
        }

        // When only one side has a top node, equal spine and position compare as equal.
        if (hasTopNodeLocation() && another.hasTopNodeLocation()) {
            return this.topNodeLocation.compareTo(another.topNodeLocation);
        }

        return 0;
    }
}
