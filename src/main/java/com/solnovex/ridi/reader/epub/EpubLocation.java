/*
 * Represents a reading position as a spine index, a float position within that spine and an
 * optional top-node location. It parses from and formats to "spine:position" text, with the
 * top-node part following a '#'. Locations order by spine first, then position, then top node.
 */
package com.solnovex.ridi.reader.epub;

import com.solnovex.ridi.Logger;

import java.io.Serializable;
import java.util.Locale;

public class EpubLocation implements Serializable, Comparable<EpubLocation> {
    private static final long serialVersionUID = 3622078531908432052L;

    private int spineIndex;
    private float position;
    private EPubTopNodeLocation topNodeLocation;

    static final String POS_SEPARATOR = ":";

    protected EpubLocation(String locationAsString) {
        // Any string with two or more commas is rejected. Zero or one comma passes this check.
        if (locationAsString.indexOf(",") != locationAsString.lastIndexOf(",")) {
            throw new IllegalArgumentException();
        }

        // For "3:0.25#rest", the spine index is 3 and the position is 0.25. Everything after the
        // first '#' goes to EPubTopNodeLocation.fromString.
        final String[] parts = locationAsString.split("#");
        final String[] positions = parts[0].split(POS_SEPARATOR);
        spineIndex = Integer.parseInt(positions[0]);
        position = Float.parseFloat(positions[1]);

        if (parts.length > 1) {
            topNodeLocation = EPubTopNodeLocation.fromString(locationAsString.substring(locationAsString.indexOf("#") + 1));
        } else {
            topNodeLocation = EPubTopNodeLocation.NULL_LOCATION;
        }
    }

    /**
     * Any parse failure, such as a missing ':' part or a non-numeric value, is logged and turns
     * into null.
     */
    static EpubLocation fromString(String locationAsString) {
        try {
            return new EpubLocation(locationAsString);
        } catch (Exception e) {
            Logger.logException(EpubLocation.class, e);
        }

        return null;
    }

    public EpubLocation(int spineIndex, float position) {
        this(spineIndex, position, EPubTopNodeLocation.NULL_LOCATION);
    }

    public EpubLocation(int spineIndex, float position, EPubTopNodeLocation topNodeLocation) {
        this.spineIndex = spineIndex;
        this.position = position;
        this.topNodeLocation = topNodeLocation;
    }

    int getSpineIndex() {
        return spineIndex;
    }

    float getPosition() {
        return position;
    }

    EPubTopNodeLocation getTopNodeLocation() {
        return topNodeLocation;
    }

    /**
     * Compare this location to a given location
     * @param that EpubLocation to compare
     * @return 0 if two EpubLocations are same, -1 if this location is placed before that location, 1 if this location is after that location.
     */
    @Override
    public int compareTo(EpubLocation that) {
        // The top node breaks ties only when both locations have one; otherwise equal spine and
        // position compare as 0. A NaN position fails both float tests, so it also falls through
        // to that tie-break.
        return this.spineIndex < that.spineIndex ? -1 : this.spineIndex > that.spineIndex ? 1 :
                this.position < that.position ? -1 : this.position > that.position ? 1 :
                        this.hasTopNodeLocation() && that.hasTopNodeLocation() ? this.topNodeLocation.compareTo(that.topNodeLocation) : 0;
    }

    public boolean hasTopNodeLocation() {
        // An identity check against the NULL_LOCATION sentinel, so only that exact instance counts
        // as having no top node.
        return topNodeLocation != EPubTopNodeLocation.NULL_LOCATION;
    }

    @Override
    public String toString() {
        // %f gives six decimals, so spine 3 at position 0.25 becomes "3:0.250000", followed
        // directly by the top node's own text.
        return String.format(Locale.US, "%d%s%f%s", spineIndex, POS_SEPARATOR, position, topNodeLocation.toString());
    }

    String toStringWithoutTopNodeLocation() {
        return String.format(Locale.US, "%d%s%f", spineIndex, POS_SEPARATOR, position);
    }
}
