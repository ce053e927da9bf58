package com.jalvinor.books.viewer.reader.bom.engine;

import layout.TagNode;

/**
 * A position in the book's text: the node it lies in, the offset within that node, and the raw
 * offset from the start of the text.
 */
public class NodeInfo extends BomLocation {
    private static final long serialVersionUID = 1L;

    private final int nodeIndex;
    private int offset;
    private int rawOffset;

    public NodeInfo(int nodeIndex, int offset, int rawOffset) {
        this.nodeIndex = nodeIndex;
        this.offset = offset;
        this.rawOffset = rawOffset;
    }

    /** The start of the node; a node's length field holds the raw offset at which it starts. */
    public NodeInfo(TagNode node) {
        this(node.index, 0, node.length);
    }

    public NodeInfo(NodeInfo other) {
        this(other.nodeIndex, other.offset, other.rawOffset);
    }

    public int getNodeIndex() {
        return nodeIndex;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public int getRawOffset() {
        return rawOffset;
    }

    /** Moves the position by delta characters within its node. */
    public void moveOffset(int delta) {
        offset += delta;
        rawOffset += delta;
    }
}
