/*
 * Holds one table-of-contents entry: its label, the spine it points into, an optional anchor
 * within that spine, its index and its level; all fields are final, so an entry never changes once
 * built.
 */
package com.jalvinor.books.viewer.reader.epub.data;

import java.io.Serializable;

public class EpubNavPoint implements Serializable {
    private static final long serialVersionUID = -9204256863979522890L;
    /**
     * Placeholder entry with index -1, spine 0 and no anchor.
     */
    public static final EpubNavPoint EMPTY_NAV_POINT = new EpubNavPoint("", 0, null, -1, 0);

    public final int spineIndex;
    public final String label;
    public final String anchor;
    public final int index;
    public final int level;

    /**
     * The parameters come in a different order from the fields: the spine index is second and the
     * anchor third.
     */
    public EpubNavPoint(String label, int spineIndex, String anchor, int index, int level) {
        this.label = label;
        this.spineIndex = spineIndex;
        this.anchor = anchor;
        this.index = index;
        this.level = level;
    }
}
