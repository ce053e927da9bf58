package com.jalvinor.books.viewer.reader.bom.engine;

/** A position given by its raw offset alone, as stored in a saved location string. */
public class RawLocation extends BomLocation {
    private static final long serialVersionUID = 1L;

    private final int rawOffset;

    public RawLocation(int rawOffset) {
        this.rawOffset = rawOffset;
    }

    @Override
    public int getRawOffset() {
        return rawOffset;
    }

    /** The location a string from toString() stands for; null for a missing or malformed one. */
    public static RawLocation fromString(String location) {
        if (location == null) {
            return null;
        }
        try {
            return new RawLocation(Integer.parseInt(location.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
