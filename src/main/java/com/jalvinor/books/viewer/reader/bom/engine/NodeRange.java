/*
 * Keeps two raw text offsets and tests a location against them with both ends counted: a range
 * from 10 to 15 contains offsets 10 and 15 but not 16.
 */
package com.jalvinor.books.viewer.reader.bom.engine;

import java.io.Serializable;

/** A stretch of the book's text between two raw offsets, both inclusive. */
public class NodeRange implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int startRawOffset;
    private final int endRawOffset;

    public NodeRange(int startRawOffset, int endRawOffset) {
        this.startRawOffset = startRawOffset;
        this.endRawOffset = endRawOffset;
    }

    /**
     * Only the two raw offsets are kept; the node index and in-node offset are dropped.
     */
    public NodeRange(NodeInfo start, NodeInfo end) {
        this(start.getRawOffset(), end.getRawOffset());
    }

    public int getStartRawOffset() {
        return startRawOffset;
    }

    public int getEndRawOffset() {
        return endRawOffset;
    }

    public boolean contains(BomLocation location) {
        int offset = location.getRawOffset();
        return startRawOffset <= offset && offset <= endRawOffset;
    }
}
