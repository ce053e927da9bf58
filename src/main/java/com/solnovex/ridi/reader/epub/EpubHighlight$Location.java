/*
 * Wraps a serialized text range in a location. The package constructor has spine index -1 and a
 * NaN position; the private one parses a location string.
 */
package com.solnovex.ridi.reader.epub;

class EpubHighlight$Location extends EpubLocation {
    private final String serializedRange;

    EpubHighlight$Location(String serializedRange) {
        super(-1, Float.NaN);
        this.serializedRange = serializedRange;
    }

    private EpubHighlight$Location(String location, String serializedRange) {
        super(location);
        this.serializedRange = serializedRange;
    }

    String getSerializedRange() {
        return serializedRange;
    }
}
