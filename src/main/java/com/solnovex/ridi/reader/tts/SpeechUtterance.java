/*
 * Serializable piece of text to be spoken, tagged with a chunk id plus node and word indices that
 * locate it in the book.
 */
package com.solnovex.ridi.reader.tts;

import java.io.Serializable;

public class SpeechUtterance implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -1837935478751346936L;
    
    private int chunkId;
    private int nodeIndex;
    private int wordIndex;
    private String text;

    public SpeechUtterance(int chunkId, int nodeIndex, int wordIndex, String text) {
        this.chunkId = chunkId;
        this.nodeIndex = nodeIndex;
        this.wordIndex = wordIndex;
        this.text = text;
    }

    public int getChunkId() {
        return chunkId;
    }
    
    public int getNodeIndex() {
        return nodeIndex;
    }

    public int getWordIndex() {
        return wordIndex;
    }

    public String getText() {
        return text;
    }
}
